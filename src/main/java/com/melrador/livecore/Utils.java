package com.melrador.livecore;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small values the live module keeps across screens and starts (the room in progress).
 */
public class Utils {
    private static final String CACHE = "livecore_cache";

    /**
     * A null value removes the key.
     */
    public static void writeToCache(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(CACHE, Context.MODE_PRIVATE).edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        editor.apply();
    }

    /**
     * The value written under key, or null.
     */
    public static String resumeFromCache(Context context, String key) {
        return context.getSharedPreferences(CACHE, Context.MODE_PRIVATE).getString(key, null);
    }
}
