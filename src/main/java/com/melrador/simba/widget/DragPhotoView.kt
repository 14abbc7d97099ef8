package com.melrador.simba.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.appcompat.widget.AppCompatImageView

/**
 * A full-screen picture that follows the finger when dragged down and, dragged far enough,
 * tells its OnExitListener to close the screen; otherwise it springs back. Taps and long taps
 * work as on any view.
 */
class DragPhotoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    interface OnExitListener {
        fun onExit(view: DragPhotoView, translateX: Float, translateY: Float, w: Float, h: Float)
    }

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var exitListener: OnExitListener? = null
    private var downX = 0f
    private var downY = 0f
    private var dragging = false

    fun setOnExitListener(listener: OnExitListener) {
        exitListener = listener
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.rawX
                downY = event.rawY
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dy = event.rawY - downY
                if (!dragging && dy > touchSlop) {
                    dragging = true
                    cancelLongPress()
                }
                if (dragging) {
                    translationX = event.rawX - downX
                    translationY = maxOf(dy, 0f)
                    return true
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (dragging) {
                dragging = false
                if (translationY > height / 6f) {
                    exitListener?.onExit(this, translationX, translationY, width.toFloat(), height.toFloat())
                } else {
                    animate().translationX(0f).translationY(0f).setDuration(200).start()
                }
                return true
            }
        }
        return super.onTouchEvent(event)
    }
}
