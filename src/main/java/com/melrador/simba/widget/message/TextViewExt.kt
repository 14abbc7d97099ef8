/*
 * Extension functions run a string through MoonUtils.makeSpannableStringTags and set the spannable
 * result on a TextView or EditText, or return it; getFontHeight measures line height for a view's
 * text size.
 */
package com.melrador.simba.widget.message

import android.graphics.Paint
import android.text.SpannableString
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.Utils

fun TextView.setSpanText(text: String) {
    this.setText(MoonUtils.makeSpannableStringTags(Utils.getApp(), text, 0))
}

fun EditText.setSpanText(text: String) {
    this.setText(MoonUtils.makeSpannableStringTags(Utils.getApp(), text, 0))
}

fun EditText.appendSpanText(text: String) {
    getFontHeight(this)
    // Spans are rebuilt over the whole existing text plus the new part.
    this.setText(MoonUtils.makeSpannableStringTags(Utils.getApp(), this.text.toString() + text, 0))
    // setText puts the caret at the start; typing goes on after the appended text.
    this.setSelection(this.text.length)
}

fun EditText.getSpanText(): SpannableString {
    return MoonUtils.makeSpannableStringTags(Utils.getApp(), this.text.toString(), 0)
}


fun getFontHeight(textView: TextView): Int {
    val paint = Paint()
    paint.textSize = textView.textSize
    val fm = paint.fontMetrics
    // Rounds up, so a 22.4 px top-to-bottom span gives 23.
    return kotlin.math.ceil((fm.bottom - fm.top).toDouble()).toInt()
}
