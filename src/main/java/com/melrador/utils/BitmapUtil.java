package com.melrador.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;

/**
 * Bitmap helpers.
 */
public class BitmapUtil {

    /**
     * Saves the bitmap to the phone's photo album under the given name.
     */
    public static void saveBitmapAlbum(Context context, Bitmap bitmap, String name) {
        MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, name, name);
    }
}
