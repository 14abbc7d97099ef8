package com.melrador.simba.utils

import android.app.Activity
import android.graphics.Color

/**
 * Colours the status bar: color darkened by statusBarAlpha (0 leaves it as it is, 255 is black).
 */
object StatusBarUtils {
    @JvmStatic
    fun setColor(activity: Activity, color: Int, statusBarAlpha: Int) {
        val keep = 1 - statusBarAlpha / 255f
        activity.window.statusBarColor = Color.argb(
            255,
            (Color.red(color) * keep).toInt(),
            (Color.green(color) * keep).toInt(),
            (Color.blue(color) * keep).toInt()
        )
    }
}
