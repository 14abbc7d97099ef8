package com.melrador.simba.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout

/**
 * The chat input bar of message_input: one text field and one pane below it (voice, emoji or
 * "more"), which takes the place of the soft keyboard. The listener hears the pane's visibility
 * (View.VISIBLE = 0) each time it changes.
 */
class SoftInputLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private var inputView: EditText? = null
    private var inputPane: View? = null
    private var onVisibilityChange: (Int) -> Unit = {}

    fun setInputView(view: EditText) {
        inputView = view
    }

    fun setInputPane(view: View) {
        inputPane = view
    }

    fun setOnVisibilityChangeListener(listener: (Int) -> Unit) {
        onVisibilityChange = listener
    }

    private fun setPaneVisibility(visibility: Int) {
        val pane = inputPane ?: return
        if (pane.visibility != visibility) {
            pane.visibility = visibility
            onVisibilityChange(visibility)
        }
    }

    /** Shows the pane; with focus the text field keeps the focus. */
    fun showInputPane(focus: Boolean) {
        setPaneVisibility(View.VISIBLE)
        if (focus) inputView?.requestFocus()
    }

    fun closeInputPane() {
        setPaneVisibility(View.GONE)
    }

    fun showKeyboard() {
        val input = inputView ?: return
        input.requestFocus()
        imm().showSoftInput(input, 0)
    }

    /** Hides the keyboard; with clearFocus the text field gives up its focus too. */
    fun closeKeyboard(clearFocus: Boolean) {
        val input = inputView ?: return
        imm().hideSoftInputFromWindow(input.windowToken, 0)
        if (clearFocus) input.clearFocus()
    }

    private fun imm() = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
}
