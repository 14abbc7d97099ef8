package com.melrador.simba.component

import android.content.Context
import android.graphics.Color
import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text cut to maxLineCount lines with an expand word after it; once expanded it shows all of
 * the text, with a collapse word when collapsing is enabled. Taps on the words go to the Callback,
 * whose owner then calls setChanged with the new state.
 */
class ExpandTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    private var content = ""
    private var expanded = false
    private var callback: Callback? = null
    private var maxLineCount = 3
    private var expandText = "展开"
    private var collapseText = "收起"
    private var expandTextColor = Color.BLUE
    private var collapseTextColor = Color.BLUE
    private var collapseEnable = true
    private var underlineEnable = true

    init {
        movementMethod = LinkMovementMethod.getInstance()
    }

    fun setMaxLineCount(count: Int) {
        maxLineCount = count
    }

    fun setExpandText(text: String) {
        expandText = text
    }

    fun setCollapseText(text: String) {
        collapseText = text
    }

    fun setExpandTextColor(color: Int) {
        expandTextColor = color
    }

    fun setCollapseTextColor(color: Int) {
        collapseTextColor = color
    }

    fun setCollapseEnable(enable: Boolean) {
        collapseEnable = enable
    }

    fun setUnderlineEnable(enable: Boolean) {
        underlineEnable = enable
    }

    fun setText(text: String, expanded: Boolean?, callback: Callback) {
        content = text
        this.expanded = expanded == true
        this.callback = callback
        render()
    }

    /** Shows the text expanded (true) or collapsed (false). */
    fun setChanged(expanded: Boolean) {
        this.expanded = expanded
        render()
    }

    private fun render() {
        val width = width - paddingLeft - paddingRight
        if (width <= 0) {
            text = content
            post { if (this.width > 0) render() }
            return
        }
        val layout = StaticLayout(content, paint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false)
        if (layout.lineCount <= maxLineCount) {
            text = content
            callback?.onLoss()
            return
        }
        val builder: SpannableStringBuilder
        if (expanded) {
            builder = SpannableStringBuilder(content)
            if (collapseEnable) {
                append(builder, collapseText, collapseTextColor) { callback?.onCollapseClick() }
            }
            callback?.onExpand()
        } else {
            val tail = "… $expandText"
            var end = layout.getLineEnd(maxLineCount - 1)
            while (end > 0 && paint.measureText(content, layout.getLineStart(maxLineCount - 1), end) +
                paint.measureText(tail) > width
            ) {
                end--
            }
            builder = SpannableStringBuilder(content.substring(0, end).trimEnd('\n')).append("…")
            append(builder, expandText, expandTextColor) { callback?.onExpandClick() }
            callback?.onCollapse()
        }
        text = builder
    }

    private fun append(builder: SpannableStringBuilder, word: String, color: Int, onClick: () -> Unit) {
        val start = builder.length + 1
        builder.append(" ").append(word)
        builder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) = onClick()

            override fun updateDrawState(ds: TextPaint) {
                ds.color = color
                ds.isUnderlineText = underlineEnable
            }
        }, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
