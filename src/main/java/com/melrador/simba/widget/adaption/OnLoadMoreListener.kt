package com.melrador.simba.widget.adaption

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * Watches a list's scrolling: reports the last visible position, and when the last row comes into
 * view while more can load and no footer shows yet, shows the footer and asks for the next page.
 */
abstract class OnLoadMoreListener : RecyclerView.OnScrollListener() {

    /** Set once the footer shows; the listener asks for no further page until it is cleared. */
    var isShowFooter = false

    /** 0 loads more on vertical scrolling, any other value on horizontal scrolling. */
    private var orientation = 0

    fun setOrientation(orientation: Int) {
        this.orientation = orientation
    }

    abstract fun isHasMore(): Boolean

    abstract fun showFooter(moreView: View)

    abstract fun onLoadMore(moreView: View)

    open fun currentLastItem(position: Int) {}

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val last = when (val layoutManager = recyclerView.layoutManager) {
            is LinearLayoutManager -> layoutManager.findLastVisibleItemPosition()
            is StaggeredGridLayoutManager -> layoutManager.findLastVisibleItemPositions(null).maxOrNull() ?: -1
            else -> -1
        }
        currentLastItem(last)
        val forward = if (orientation == 0) dy > 0 else dx > 0
        val count = recyclerView.adapter?.itemCount ?: 0
        if (forward && count > 0 && last == count - 1 && isHasMore() && !isShowFooter) {
            showFooter(recyclerView)
            onLoadMore(recyclerView)
        }
    }
}
