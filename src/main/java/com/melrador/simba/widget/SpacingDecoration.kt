package com.melrador.simba.widget

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A gap of space pixels, painted in color, below and right of each item.
 */
class SpacingDecoration(private val space: Int, color: Int) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply { this.color = color }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, space, space)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val left = child.left.toFloat()
            val right = child.right.toFloat()
            c.drawRect(left, child.bottom.toFloat(), right + space, child.bottom + space.toFloat(), paint)
            c.drawRect(right, child.top.toFloat(), right + space, child.bottom.toFloat(), paint)
        }
    }
}
