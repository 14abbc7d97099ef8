/*
 * Exposes navigation into the DCloudApp activity to React Native under the name DCloudNative. Each
 * open builds an intent carrying the URL, the launch options merged with BetaClient.userInfomap as
 * JSON, and optional extras. redirectTo and push both end in the same jump. replace also finishes
 * the current activity, and pop only finishes it.
 */
package com.melrador.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.google.gson.Gson;
import com.melrador.manager.activity.DCloudApp;

import java.util.HashMap;

public class DCloudNativeModule extends ReactContextBaseJavaModule {

    private Gson mGson;

    public DCloudNativeModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mGson = new Gson();
    }

    @Override
    public String getName() {
        return "DCloudNative";
    }

    @ReactMethod
    public void redirectTo(String url, ReadableMap launchOptions, ReadableMap extras) {
        push(url, launchOptions, extras);
    }

    @ReactMethod
    public void push(String url, ReadableMap launchOptions, ReadableMap extras) {
        jump(url, launchOptions, extras);
    }

    @ReactMethod
    public void replace(String url, ReadableMap launchOptions, ReadableMap extras) {
        // The new screen is started first, and then the current activity is closed so it drops out
        // of the back stack.
        jump(url, launchOptions, extras);
        Activity activity = getCurrentActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @ReactMethod
    public void pop() {
        Activity activity = getCurrentActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * launchOptions must be non-null because it is converted for logging before any check. User
     * data is added after the launch options, so on a shared key the user value wins: launch
     * {userId: a} with userInfomap {userId: b} sends userId b.
     */
    private void jump(String url, ReadableMap launchOptions, ReadableMap extras) {
        Log.d("DCloudNativeModule", "url:" + url + " launchOptions:" + launchOptions.toHashMap().toString());
        Intent intent = new Intent(this.getReactApplicationContext(), DCloudApp.class);
        // The intent is started from the application context rather than an activity, which
        // Android allows only with FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("uri", url);
        HashMap launchMap = launchOptions.toHashMap();
        launchMap.putAll(BetaClient.userInfomap);
        intent.putExtra("user_default", mGson.toJson(launchMap));
        if (extras != null) {
            intent.putExtra("extras", extras.toHashMap());
        }
        ContextCompat.startActivity(this.getReactApplicationContext(), intent, null);
    }

    /**
     * Native-side variant taking plain maps. It merges user data into the caller's own
     * launchOptions map, so that map is changed after the call.
     */
    public void jump(Context mContext, String url, HashMap<String, Object> launchOptions, HashMap<String, Object> extras) {
        Intent intent = new Intent(mContext, DCloudApp.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("uri", url);
        launchOptions.putAll(BetaClient.userInfomap);
        intent.putExtra("user_default", mGson.toJson(launchOptions));
        if (extras != null) {
            intent.putExtra("extras", extras);
        }
        ContextCompat.startActivity(mContext, intent, null);
    }


}
