package com.melrador.commonlib.utils

import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.melrador.R

/**
 * Colours or makes clickable every occurrence of given parts of a text, then sets it on a
 * TextView: `TextDecorator.decorate(tv, text).setTextColor(color, part).build()`.
 */
class TextDecorator private constructor(private val textView: TextView, private val content: String) {
    private val spannable = SpannableString(content)
    private var clickable = false

    companion object {
        @JvmStatic
        fun decorate(textView: TextView, content: String) = TextDecorator(textView, content)
    }

    private fun forEachOccurrence(parts: Array<out String>, action: (part: String, start: Int, end: Int) -> Unit) {
        for (part in parts) {
            if (part.isEmpty()) continue
            var start = content.indexOf(part)
            while (start >= 0) {
                action(part, start, start + part.length)
                start = content.indexOf(part, start + part.length)
            }
        }
    }

    fun setTextColor(@ColorRes color: Int, vararg parts: String): TextDecorator {
        val colorInt = ContextCompat.getColor(textView.context, color)
        forEachOccurrence(parts) { _, start, end ->
            spannable.setSpan(ForegroundColorSpan(colorInt), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return this
    }

    /** The parts show in colorAccent without underline and report their text on a click. */
    fun makeTextClickable(listener: OnTextClickListener, vararg parts: String): TextDecorator {
        val colorInt = ContextCompat.getColor(textView.context, R.color.colorAccent)
        forEachOccurrence(parts) { part, start, end ->
            spannable.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) = listener.onClick(widget, part)

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = colorInt
                    ds.isUnderlineText = false
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            clickable = true
        }
        return this
    }

    fun build() {
        if (clickable) {
            textView.movementMethod = LinkMovementMethod.getInstance()
        }
        textView.text = spannable
    }
}
