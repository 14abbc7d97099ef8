package com.melrador.lecheng.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Text helpers of the camera screens.
 */
public class StringUtil {

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
