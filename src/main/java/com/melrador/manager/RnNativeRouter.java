/*
 * Exposes routing and screen lifecycle to React Native as NativeRouter. push, replace and pop hand
 * the current activity to BetaRouteManager and do nothing without one; their params maps are not
 * read. The constructor registers the module as a lifecycle listener. It then emits onHostResume,
 * onHostPause and onHostDestroy device events whose moduleName is read by reflection from the
 * current activity.
 */
package com.melrador.manager;

import android.app.Activity;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.melrador.manager.util.BetaRouteManager;

import java.lang.reflect.Field;

public class RnNativeRouter extends ReactContextBaseJavaModule implements LifecycleEventListener {

    /**
     * Events go through RCTDeviceEventEmitter, so JavaScript receives them by listening for the
     * event name.
     */
    private void sendEvent(ReactContext reactContext, String eventName,
                           WritableMap params) {
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    public RnNativeRouter(ReactApplicationContext reactContext) {
        super(reactContext);
        // Without this registration the onHost callbacks below would never be called.
        reactContext.addLifecycleEventListener(this);
    }

    @ReactMethod
    public void push(String url, ReadableMap params) {
        Activity activity = getCurrentActivity();
        if (activity != null) {
            BetaRouteManager.getInstance().push(activity, url);
        }
    }

    @ReactMethod
    public void replace(String url, ReadableMap params) {
        Activity activity = getCurrentActivity();
        if (activity != null) {
            BetaRouteManager.getInstance().replace(activity, url);
        }
    }

    @ReactMethod
    public void pop() {
        Activity activity = getCurrentActivity();
        if (activity != null) {
            BetaRouteManager.getInstance().pop(activity);
        }
    }

    @Override
    public void onHostResume() {
        WritableMap response = Arguments.createMap();
        response.putString("moduleName", getModuleName());
        sendEvent(this.getReactApplicationContext(), "onHostResume", response);
    }

    private String getModuleName() {
        // Looks only at fields declared on the activity's own class, not its superclasses,
        // scanning from last to first and returning the first one named moduleName. Returns null
        // when there is no activity (instanceof is false for null), when no such field exists, or
        // when reading fails, e.g. a non-String value throws a ClassCastException that is caught
        // here.
        try {
            Activity activity = getCurrentActivity();
            if (activity instanceof Activity) {
                Field[] fields = activity.getClass().getDeclaredFields();
                for (int j = fields.length - 1; j >= 0; j--) {
                    Field f = fields[j];
                    Log.d("getFields", "getFields---" + f.getName());
                    if (f != null && f.getName().equals("moduleName")) {
                        if (!f.isAccessible()) {
                            // Makes a private moduleName field readable.
                            f.setAccessible(true);
                        }
                        return (String) f.get(activity);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onHostPause() {
        WritableMap response = Arguments.createMap();
        response.putString("moduleName", getModuleName());
        sendEvent(this.getReactApplicationContext(), "onHostPause", response);
    }

    @Override
    public void onHostDestroy() {
        // By destroy time there may be no current activity, in which case moduleName is sent as
        // null.
        WritableMap response = Arguments.createMap();
        response.putString("moduleName", getModuleName());
        sendEvent(this.getReactApplicationContext(), "onHostDestroy", response);
    }

    @Override
    public String getName() {
        return "NativeRouter";
    }
}
