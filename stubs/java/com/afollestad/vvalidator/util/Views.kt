/*
 * Stand-in for the view helpers of vvalidator (com.afollestad.vvalidator.util, not served) that the
 * app calls: show a view, and follow the text of an input.
 */
package com.afollestad.vvalidator.util

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

fun View.show() {
    visibility = View.VISIBLE
}

fun TextView.onTextChanged(onChanged: (String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            onChanged(s?.toString() ?: "")
        }
        override fun afterTextChanged(s: Editable?) {}
    })
}
