/*
 * Smooth scroller that scrolls until the target row's top lines up with the list's top, at a speed
 * set by screen density.
 */
package com.melrador.im.fragment

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.RecyclerView
import com.melrador.simba.widget.FastLinearSmoothScroller

/**
 * 滚动时将目标项对齐到列表顶部
 */
class TopSnapSmoothScroller(private val recyclerView: RecyclerView, context: Context) :
    FastLinearSmoothScroller(context) {

    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics?): Float {
        // 150 ms per inch, so at 480 dpi each pixel takes about 0.31 ms.
        return 150f / displayMetrics!!.densityDpi
    }

    override fun calculateDtToFit(viewStart: Int,
                                  viewEnd: Int,
                                  boxStart: Int,
                                  boxEnd: Int,
                                  snapPreference: Int): Int {
        // Ignores the end edges and the snap preference. A view starting at 300 in a box starting
        // at 0 gives -300, which moves it up to the top.
        return boxStart - viewStart
    }

}
