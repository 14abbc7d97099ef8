package com.melrador.simba.widget.layout_manager

import androidx.recyclerview.widget.RecyclerView

/**
 * Makes a list laid out by PagerGridLayoutManager stop on whole pages: a fling turns one page,
 * a drag settles on the nearest page.
 */
class PagerGridSnapHelper : RecyclerView.OnFlingListener() {

    private var recyclerView: RecyclerView? = null

    private val settle = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) snap(0)
        }
    }

    fun attachToRecyclerView(recyclerView: RecyclerView?) {
        this.recyclerView?.let {
            it.removeOnScrollListener(settle)
            it.onFlingListener = null
        }
        this.recyclerView = recyclerView
        recyclerView?.let {
            it.onFlingListener = this
            it.addOnScrollListener(settle)
        }
    }

    override fun onFling(velocityX: Int, velocityY: Int): Boolean {
        val manager = recyclerView?.layoutManager as? PagerGridLayoutManager ?: return false
        val velocity = if (manager.canScrollHorizontally()) velocityX else velocityY
        snap(Integer.signum(velocity))
        return true
    }

    private fun snap(direction: Int) {
        val view = recyclerView ?: return
        val manager = view.layoutManager as? PagerGridLayoutManager ?: return
        val distance = manager.distanceToPage(direction)
        if (distance == 0) return
        if (manager.canScrollHorizontally()) view.smoothScrollBy(distance, 0) else view.smoothScrollBy(0, distance)
    }
}
