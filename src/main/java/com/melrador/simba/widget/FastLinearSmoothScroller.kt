package com.melrador.simba.widget

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearSmoothScroller

/**
 * A smooth scroller four times as fast as the default one (6.25 ms per inch).
 */
open class FastLinearSmoothScroller(context: Context?) : LinearSmoothScroller(context) {
    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics?): Float =
        6.25f / (displayMetrics?.densityDpi ?: DisplayMetrics.DENSITY_DEFAULT)
}
