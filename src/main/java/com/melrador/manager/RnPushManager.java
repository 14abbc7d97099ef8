/*
 * Exposes push helpers to React Native as PushManager. getClientId rejects when no activity exists
 * and otherwise resolves a fixed string. setDesktopBadgeCount forwards nonzero counts to
 * NotificationsManager.
 */
package com.melrador.manager;

import android.app.Activity;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.melrador.manager.util.NotificationsManager;

public class RnPushManager extends ReactContextBaseJavaModule {
    private static final String E_ACTIVITY_DOES_NOT_EXIST = "E_ACTIVITY_DOES_NOT_EXIST";

    public RnPushManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "PushManager";
    }

    @ReactMethod
    public void getClientId(Promise promise) {
        if (getCurrentActivity() == null) {
            promise.reject(E_ACTIVITY_DOES_NOT_EXIST, "Activity doesn't exist");
            return;
        }
        promise.resolve("没有个推了");
    }


    @ReactMethod
    public void setDesktopBadgeCount(int count) {
        // A count of zero returns early and never reaches NotificationsManager; a count of 3 with
        // an activity calls setBadgeCount(activity, 3).
        if (count == 0) {
            return;
        }
        Activity activity = getCurrentActivity();
        if (activity != null) {
            NotificationsManager.setBadgeCount(activity, count);
        }
    }
}
