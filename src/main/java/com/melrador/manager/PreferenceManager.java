package com.melrador.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The client's own key-value store (the signed-in user's info that the React Native pages save and
 * read), opened once by BetaClient.betaInit.
 */
public class PreferenceManager {

    private static final String NAME = "beta_client";

    private static PreferenceUtil preferenceUtil;

    public static void init(Context context) {
        preferenceUtil = new PreferenceUtil(context.getSharedPreferences(NAME, Context.MODE_PRIVATE));
    }

    public static PreferenceUtil getPreferenceUtil() {
        return preferenceUtil;
    }

    public static class PreferenceUtil {

        private final SharedPreferences preferences;

        PreferenceUtil(SharedPreferences preferences) {
            this.preferences = preferences;
        }

        public String getString(String key, String defValue) {
            return preferences.getString(key, defValue);
        }

        public void put(String key, String value) {
            preferences.edit().putString(key, value).apply();
        }
    }
}
