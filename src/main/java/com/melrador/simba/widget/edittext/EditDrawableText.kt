/*
 * Extends EditText so that a tap on one of its compound drawables reports which side was tapped.
 * The setters keep non-null drawables in fields that onTouchEvent later reads. On ACTION_DOWN
 * only, onTouchEvent tests the touch against the stored drawables' bounds with a tolerance margin,
 * checking left, right, top and then bottom. A hit with a registered listener calls onClick with
 * the matching DrawablePosition; any other touch goes to the normal EditText handling.
 */
package com.melrador.simba.widget.edittext

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.EditText

class EditDrawableText : EditText {
    private var positionX: Int = 0
    private var positionY: Int = 0

    /**
     * These stored copies are used for hit testing, and the setters only replace them with
     * non-null values, so passing null never clears one here.
     */
    private var drawableLeft: Drawable? = null
    private var drawableRight: Drawable? = null
    private var drawableTop: Drawable? = null
    private var drawableBottom: Drawable? = null

    private var onDrawableClickListener: OnDrawableClickListener? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * A null argument keeps the stored left drawable, and all four stored drawables are then
     * reapplied; the right, top and bottom setters below work the same way.
     */
    fun setCompoundDrawableLeft(left: Drawable?) {
        if (left != null) {
            drawableLeft = left
        }
        super.setCompoundDrawables(drawableLeft, drawableTop, drawableRight, drawableBottom)
    }

    fun setCompoundDrawableRight(right: Drawable?) {
        if (right != null) {
            drawableRight = right
        }
        super.setCompoundDrawables(drawableLeft, drawableTop, drawableRight, drawableBottom)
    }

    fun setCompoundDrawableTop(top: Drawable?) {
        if (top != null) {
            drawableTop = top
        }
        super.setCompoundDrawables(drawableLeft, drawableTop, drawableRight, drawableBottom)
    }

    fun setCompoundDrawableBottom(bottom: Drawable?) {
        if (bottom != null) {
            drawableBottom = bottom
        }
        super.setCompoundDrawables(drawableLeft, drawableTop, drawableRight, drawableBottom)
    }

    override fun setCompoundDrawables(left: Drawable?, top: Drawable?, right: Drawable?, bottom: Drawable?) {
        if (left != null) {
            drawableLeft = left
        }
        if (right != null) {
            drawableRight = right
        }
        if (top != null) {
            drawableTop = top
        }
        if (bottom != null) {
            drawableBottom = bottom
        }
        super.setCompoundDrawables(left, top, right, bottom)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            // This is the tolerance margin in pixels: the drawable padding plus 13dp rounded to
            // pixels. With padding 4 and density 2 it is 4 + 26 = 30.
            val begin = compoundDrawablePadding + (13 * resources.displayMetrics.density + 0.5).toInt()

            positionX = event.x.toInt()
            positionY = event.y.toInt()

            if (drawableLeft != null) {
                val bounds = drawableLeft!!.bounds
                var x = positionX
                var y = positionY
                // A touch outside the raw bounds is shifted back by the margin on both axes. Each
                // axis reverts to its raw value if the shift takes it to zero or below, and y is
                // then capped at x. With margin 30, a touch at (40, 60) becomes (10, 30) and then
                // (10, 10).
                if (!bounds.contains(positionX, positionY)) {
                    x = positionX - begin
                    y = positionY - begin

                    if (x <= 0) {
                        x = positionX
                    }
                    if (y <= 0) {
                        y = positionY
                    }
                    if (x < y) {
                        y = x
                    }
                }
                if (bounds.contains(x, y)) {
                    if (this.onDrawableClickListener != null) {
                        this.onDrawableClickListener!!.onClick(DrawablePosition.LEFT)
                        // On a handled hit the event becomes a cancel and false is returned
                        // without calling the EditText handling; the other sides do the same.
                        event.action = MotionEvent.ACTION_CANCEL
                        return false
                    }
                }
            }
            if (drawableRight != null) {
                val bounds = drawableRight!!.bounds
                // The x test mirrors the touch from the right edge. Width 400, a touch at 380 and
                // margin 30 give 400 - 410 = -10, which becomes 20 after the margin is added back.
                var x = positionX + begin
                var y = positionY - begin

                x = width - x

                if (x <= 0) {
                    x += begin
                }
                if (y <= 0) {
                    y = positionY
                }

                if (bounds.contains(x, y)) {
                    if (this.onDrawableClickListener != null) {
                        this.onDrawableClickListener!!.onClick(DrawablePosition.RIGHT)
                        event.action = MotionEvent.ACTION_CANCEL
                        return false
                    }
                }

                // With a right drawable set, every press that is not a handled right hit returns
                // here, so the top and bottom checks run only when there is no right drawable.
                return super.onTouchEvent(event)
            }
            if (drawableTop != null) {
                val bounds = drawableTop!!.bounds
                // The horizontal distance from the content centre and the vertical reach of the
                // drawable are tested. With width 400
                // and padding 20 on each side, the centre is 200, so a touch at 230 gives 30.
                val fromXToCenter = Math.abs((width - paddingLeft - paddingRight) / 2 + paddingLeft - positionX)
                // Vertically, the touch must lie within the top padding plus the drawable height
                // plus the margin.
                if (fromXToCenter <= bounds.width() / 2 + begin && positionY <= paddingTop + bounds.height() + begin) {
                    if (this.onDrawableClickListener != null) {
                        this.onDrawableClickListener!!.onClick(DrawablePosition.TOP)
                        event.action = MotionEvent.ACTION_CANCEL
                        return false
                    }
                }
            }
            if (drawableBottom != null) {
                val bounds = drawableBottom!!.bounds
                val fromXToCenter = Math.abs((width - paddingLeft - paddingRight) / 2 + paddingLeft - positionX)
                // This mirrors the top test from the bottom edge. With height 300, bottom padding
                // 10, drawable height 40 and margin 30, a touch needs y of 220 or more.
                if (fromXToCenter <= bounds.width() / 2 + begin && positionY >= height - paddingBottom - bounds.height() - begin) {
                    if (this.onDrawableClickListener != null) {
                        this.onDrawableClickListener!!.onClick(DrawablePosition.BOTTOM)
                        event.action = MotionEvent.ACTION_CANCEL
                        return false
                    }
                }
            }
        }

        return super.onTouchEvent(event)
    }

    /**
     * Without a listener, every hit falls through to normal EditText touch handling.
     */
    fun setDrawableClickListener(listener: OnDrawableClickListener) {
        this.onDrawableClickListener = listener
    }
}
