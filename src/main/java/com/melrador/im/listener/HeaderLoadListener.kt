/*
 * Asks for older items when the user scrolls up a linear list and the first visible position is 5
 * or less, while hasMore is true.
 */
package com.melrador.im.listener

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class HeaderLoadListener(val load: () -> Unit) : RecyclerView.OnScrollListener() {
    /**
     * Time of the last trigger in milliseconds; a new load needs more than 5 ms since then.
     */
    var lastLoadTime = 0L


    /**
     * Set to false to stop all further loads.
     */
    var hasMore = true
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dy < 0) {
            if (hasMore) {
                val layoutManager = recyclerView.layoutManager
                if (layoutManager is LinearLayoutManager && System.currentTimeMillis() - lastLoadTime > 5) {
                    val findFirstVisibleItemPosition =
                        layoutManager.findFirstVisibleItemPosition()
                    if (findFirstVisibleItemPosition <= 5) {
                        lastLoadTime = System.currentTimeMillis()
                        load.invoke()
                    }
                } else {
                    // With a non-linear layout manager, or within 5 ms of the last trigger, only
                    // the timestamp is updated, which pushes the next possible load later.
                    lastLoadTime = System.currentTimeMillis()
                }
            }
        }
    }
}
