package com.melrador.simba.widget.swipe

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import com.melrador.simba.widget.loading.LoadingView

/**
 * The app's pull-to-refresh layout around a list: pulling the list down from its top past
 * 64 dp and letting go shows the spinner and calls the OnRefreshListener; a shorter pull springs
 * back. isRefreshing = false hides the spinner again.
 */
class SwipeRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    fun interface OnRefreshListener {
        fun onRefresh()
    }

    private val density = resources.displayMetrics.density
    private val triggerDistance = 64 * density
    private val spinnerSize = (32 * density).toInt()
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val spinner = LoadingView(context).apply { visibility = GONE }
    private var listener: OnRefreshListener? = null
    private var downY = 0f
    private var pulling = false
    private var offset = 0f

    var isRefreshing = false
        set(value) {
            field = value
            if (value) {
                moveTo(triggerDistance)
                spinner.start()
            } else {
                moveTo(0f)
                spinner.stop()
            }
        }

    init {
        addView(spinner, LayoutParams(spinnerSize, spinnerSize, Gravity.CENTER_HORIZONTAL))
    }

    fun setOnRefreshListener(listener: OnRefreshListener) {
        this.listener = listener
    }

    /** The list: the first child that is not the spinner. */
    private fun target(): View? = (0 until childCount).map { getChildAt(it) }.firstOrNull { it !== spinner }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (!isEnabled || isRefreshing) return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = ev.y
                pulling = false
            }
            MotionEvent.ACTION_MOVE -> if (ev.y - downY > touchSlop && target()?.canScrollVertically(-1) != true) {
                pulling = true
            }
        }
        return pulling
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (!isEnabled || isRefreshing) return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = ev.y
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                setOffset(((ev.y - downY) / 2).coerceAtLeast(0f))
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                pulling = false
                if (offset >= triggerDistance) {
                    isRefreshing = true
                    listener?.onRefresh()
                } else {
                    moveTo(0f)
                }
                return true
            }
        }
        return false
    }

    private fun setOffset(value: Float) {
        offset = value
        target()?.translationY = value
        spinner.visibility = if (value > 0) VISIBLE else GONE
        spinner.translationY = value - spinnerSize
    }

    private fun moveTo(value: Float) {
        ValueAnimator.ofFloat(offset, value).apply {
            duration = 200
            addUpdateListener { setOffset(it.animatedValue as Float) }
        }.start()
    }
}
