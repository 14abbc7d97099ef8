/*
 * Sets up app-wide services at start-up and keeps the current user's data in one static map shared
 * across the process. betaInit loads native libraries, passes the React instance manager to
 * initializeFlipper, prepares PreferenceManager and starts Sentry Android. setInfo replaces the
 * map's contents. The launch code in DCloudNativeModule then merges that map into the options it
 * sends to DCloudApp.
 */
package com.melrador.manager;

import android.content.Context;

import com.facebook.react.ReactInstanceManager;
import com.facebook.soloader.SoLoader;
import com.melrador.luban.core.LubanApplication;

import io.sentry.android.core.SentryAndroid;

import java.util.HashMap;

import javax.annotation.Nullable;

public class BetaClient {

    /**
     * Shared mutable state: setInfo rewrites this map in place rather than swapping the reference,
     * so every reader keeps seeing the same map object.
     */
    public static HashMap<String, Object> userInfomap = new HashMap();

    public static void betaInit(LubanApplication application) {
        SoLoader.init(application, /* native exopackage */ false);
        initializeFlipper(application, application.getReactNativeHost().getReactInstanceManager());
        PreferenceManager.init(application);
        SentryAndroid.init(application.getApplicationContext(), (options) -> {
            options.setEnvironment("");
        });

    }

    private static void initializeFlipper(
            Context context, ReactInstanceManager reactInstanceManager) {
    }

    public static void setInfo(@Nullable HashMap<String, Object> userInfo) {
        // Clearing first means no key from a previous user survives when the new map lacks it.
        userInfomap.clear();
        if (userInfo != null) {
            userInfomap.putAll(userInfo);
        } else {
            // With no user, a skeleton holding the same keys with blank placeholder values is
            // stored instead, including a nested tenant map, so readers still find every expected
            // key.
            HashMap<String, Object> userRn = new HashMap<>();
            // token
            userRn.put("_aj_token", "");
            userRn.put("jwt", "");
            userRn.put("userId", "");
            // accountId
            userRn.put("accountId", "");
            userRn.put("mobile", "");
            userRn.put("userNameZh", "");
            // 租户
            HashMap<String, Object> inUser = new HashMap<>();
            inUser.put("name", "");
            inUser.put("tenantId", "");
            inUser.put("fullName", "");
            userRn.put("tenant", inUser);
            userRn.put("organizations", "");
            // 岗位
            userRn.put("position", "");

            userInfomap.putAll(userRn);
        }
    }

}
