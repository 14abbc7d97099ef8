package com.melrador.simba.widget.layout_manager

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Lays items out in pages of rows x columns, pages side by side (orientation 1) or one under
 * another (0), and tells its PageListener the number of pages and the page in view.
 */
class PagerGridLayoutManager(private val rows: Int, private val columns: Int, private val orientation: Int) :
    RecyclerView.LayoutManager() {

    interface PageListener {
        fun onPageSizeChanged(pageSize: Int)
        fun onPageSelect(pageIndex: Int)
    }

    private var pageListener: PageListener? = null
    private var offset = 0
    private var pageCount = 0
    private var currentPage = -1

    fun setPageListener(listener: PageListener) {
        pageListener = listener
    }

    private val horizontal get() = orientation == 1
    private val pageLength get() = if (horizontal) width else height
    private val maxOffset get() = maxOf(0, (pageCount - 1) * pageLength)

    override fun generateDefaultLayoutParams() = RecyclerView.LayoutParams(
        RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT
    )

    override fun canScrollHorizontally() = horizontal

    override fun canScrollVertically() = !horizontal

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        val perPage = rows * columns
        val pages = (itemCount + perPage - 1) / perPage
        if (pages != pageCount) {
            pageCount = pages
            pageListener?.onPageSizeChanged(pages)
        }
        offset = offset.coerceIn(0, maxOffset)
        fill(recycler)
    }

    private fun fill(recycler: RecyclerView.Recycler) {
        detachAndScrapAttachedViews(recycler)
        if (width == 0 || height == 0) return
        val perPage = rows * columns
        val cellWidth = width / columns
        val cellHeight = height / rows
        for (position in 0 until itemCount) {
            val page = position / perPage
            val pageStart = page * pageLength - offset
            if (pageStart >= pageLength || pageStart + pageLength <= 0) continue
            val row = position % perPage / columns
            val column = position % columns
            val left = column * cellWidth + if (horizontal) pageStart else 0
            val top = row * cellHeight + if (horizontal) 0 else pageStart
            val view = recycler.getViewForPosition(position)
            addView(view)
            view.measure(
                View.MeasureSpec.makeMeasureSpec(cellWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(cellHeight, View.MeasureSpec.EXACTLY)
            )
            layoutDecorated(view, left, top, left + cellWidth, top + cellHeight)
        }
        val page = if (pageLength == 0) 0 else (offset + pageLength / 2) / pageLength
        if (page != currentPage) {
            currentPage = page
            pageListener?.onPageSelect(page)
        }
    }

    private fun scrollBy(delta: Int, recycler: RecyclerView.Recycler): Int {
        val target = (offset + delta).coerceIn(0, maxOffset)
        val consumed = target - offset
        offset = target
        fill(recycler)
        return consumed
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State) =
        scrollBy(dx, recycler)

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State) =
        scrollBy(dy, recycler)

    /** How far the nearest page start (after a fling of direction -1, 0 or 1) lies from here. */
    fun distanceToPage(direction: Int): Int {
        if (pageLength == 0) return 0
        val page = when {
            direction > 0 -> offset / pageLength + 1
            direction < 0 -> offset / pageLength
            else -> (offset + pageLength / 2) / pageLength
        }.coerceIn(0, maxOf(pageCount - 1, 0))
        return page * pageLength - offset
    }
}
