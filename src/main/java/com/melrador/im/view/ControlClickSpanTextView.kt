package com.melrador.im.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.Spanned
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text view whose clickable spans take their taps, while taps elsewhere go to the parent.
 */
class ControlClickSpanTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val spanned = text as? Spanned ?: return super.onTouchEvent(event)
        val layout = layout ?: return super.onTouchEvent(event)
        val line = layout.getLineForVertical(event.y.toInt() - totalPaddingTop + scrollY)
        val offset = layout.getOffsetForHorizontal(line, event.x - totalPaddingLeft + scrollX)
        val spans = spanned.getSpans(offset, offset, ClickableSpan::class.java)
        if (spans.isEmpty()) {
            return false
        }
        if (event.action == MotionEvent.ACTION_UP) {
            spans[0].onClick(this)
        }
        return true
    }
}
