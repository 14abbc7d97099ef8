package com.melrador.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The module's own preferences (the user info the React Native side saves). init must run first;
 * BetaClient.betaInit does it.
 */
public class PreferenceManager {

    private static PreferenceManager preferenceUtil;

    private final SharedPreferences preferences;

    private PreferenceManager(Context context) {
        preferences = context.getSharedPreferences("beta_client", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        preferenceUtil = new PreferenceManager(context.getApplicationContext());
    }

    public static PreferenceManager getPreferenceUtil() {
        return preferenceUtil;
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
