/*
 * Lays adapter items out side by side in a horizontal row and scrolls them as an endless loop, so
 * the last item is followed by the first again. onLayoutChildren places items from x = 0 until the
 * visible width is filled. Each horizontal scroll goes through scrollHorizontallyBy, which calls
 * recycleViews, then fill, and only then shifts the children. Both helpers work out where the
 * edges will be after the shift by subtracting dx before any move happens. The scroll-vector
 * method tells a smooth scroller which way to move.
 */
package com.melrador.simba.widget

import android.graphics.PointF
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.melrador.commonlib.utils.LogUtils

class HorizontalLayoutManager : RecyclerView.LayoutManager(), RecyclerView.SmoothScroller.ScrollVectorProvider {
    /**
     * The direction is judged against the adapter position of the first attached child. For
     * example, if that child is at position 5 and the target is 2, the result is (-1, 0). With no
     * children it returns null.
     */
    override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {

        LogUtils.httpLog("----->" + "computeScrollVectorForPosition has did")
        if (childCount == 0) {
            return null
        }
        val firstChildPos: Int = getPosition(getChildAt(0)!!)
        val direction = if (targetPosition < firstChildPos) -1 else 1
        return PointF(direction.toFloat(), 0f)
    }

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT)
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        // All attached views are scrapped first, so every layout pass starts again from position 0
        // at x = 0.
        detachAndScrapAttachedViews(recycler)

        if (itemCount == 0) return

        var offsetX = 0
        for (i in 0 until itemCount) {
            val child = recycler.getViewForPosition(i)
            // 添加
            addView(child)
            // 测量
            measureChildWithMargins(child, 0, 0)

            // 布局，并记录offsetX
            val width = getDecoratedMeasuredWidth(child)
            val height = getDecoratedMeasuredHeight(child)
            // Each child sits at y = 0 directly after the previous one. The loop breaks only after
            // offsetX passes the width, so one partly visible item is also laid out. With width
            // 300 and items 120 wide, children go at 0, 120 and 240, then 360 > 300 stops the
            // loop.
            layoutDecorated(child, offsetX, 0, offsetX + width, height)
            offsetX += width

            if (offsetX > getWidth()) {
                break
            }

        }
    }

    override fun canScrollHorizontally(): Boolean {
        return true
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        // 1.回收越界的View
        recycleViews(dx, recycler)

        // 2.填充与滑动方向相反方向的View
        fill(dx, recycler)

        // 3.滑动
        offsetChildrenHorizontal(dx * -1)

        // Returning dx unchanged consumes the whole scroll, so there is no edge that stops
        // scrolling.
        return dx
    }

    private fun fill(dx: Int, recycler: RecyclerView.Recycler) {
        if (dx > 0) { // 手指向左滑
            do {
                val childEnd: View? = getChildAt(childCount - 1)
                if (childEnd == null) {
                    return
                }

                // childEnd.right - dx is the last child's right edge after the coming shift. With
                // width 300, right 320 and dx 30, this gives 290 ≤ 300, so another item is
                // appended.
                if (childEnd.right - dx <= getWidth()) {
                    // 即将显示的View的右边界在父容器宽度范围内
                    // 获取将要显示的View position
                    val pos: Int = getPosition(childEnd)
                    val willAdd: View
                    // Wraps from the last adapter position back to 0.
                    if (pos == itemCount - 1) {
                        willAdd = recycler.getViewForPosition(0)
                    } else {
                        willAdd = recycler.getViewForPosition(pos + 1)
                    }
                    addView(willAdd)
                    measureChildWithMargins(willAdd, 0, 0)
                    val width = getDecoratedMeasuredWidth(willAdd)
                    val height = getDecoratedMeasuredHeight(willAdd)
                    layoutDecorated(
                            willAdd, childEnd.right, 0,
                            childEnd.right + width, height
                    )
                } else {
                    break
                }
            } while (true)
        } else { // 手指向右滑
            do {
                val childStart: View? = getChildAt(0)
                if (childStart == null) {
                    return
                }
                // dx is negative here, so childStart.left - dx ≥ 0 means a gap would open at the
                // left edge after the shift.
                if (childStart.left - dx >= 0) {
                    // 即将显示的View的左边界在父容器宽度范围内
                    // 获取将要显示的View position
                    val pos: Int = getPosition(childStart)
                    val willAdd: View
                    if (pos == 0) {
                        willAdd = recycler.getViewForPosition(itemCount - 1)
                    } else {
                        willAdd = recycler.getViewForPosition(pos - 1)
                    }
                    // Inserting at index 0 keeps the child order left to right, so getChildAt(0)
                    // stays the leftmost view.
                    addView(willAdd, 0)
                    measureChildWithMargins(willAdd, 0, 0)
                    val width = getDecoratedMeasuredWidth(willAdd)
                    val height = getDecoratedMeasuredHeight(willAdd)
                    layoutDecorated(
                            willAdd, childStart.left - width, 0,
                            childStart.left, height
                    )
                } else {
                    break
                }
            } while (true)
        }
    }

    private fun recycleViews(dx: Int, recycler: RecyclerView.Recycler) {
        val count = childCount
        // Walking indices downward keeps removals from shifting children that are not yet visited.
        for (i in count - 1 downTo 0) {
            val child: View? = getChildAt(i)

            if (child == null) return
            if (dx > 0) {
                // 回收左边越界的View
                if (child.right - dx < 0) {
                    removeAndRecycleViewAt(i, recycler)
                }
            } else {
                // 回收右边越界的View
                if (child.left - dx > width) {
                    removeAndRecycleViewAt(i, recycler)
                }
            }
        }
    }
}
