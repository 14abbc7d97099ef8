package com.melrador.simba.widget

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import java.math.BigDecimal
import java.text.DecimalFormat

/**
 * Keeps an amount field to integerDigits digits before the point and decimalDigits after it,
 * grouped by thousands with commas, and reports each new text.
 */
class MoneyEditTextTool(private val editText: EditText, private val integerDigits: Int, private val decimalDigits: Int) :
    TextWatcher {

    interface OnBeforeAfterChangedListener {
        fun onBeforeAfterChanged(newS: String?)
    }

    private var listener: OnBeforeAfterChangedListener? = null
    private var formatting = false

    init {
        editText.addTextChangedListener(this)
    }

    fun setOnBeforeAfterChangedListener(listener: OnBeforeAfterChangedListener) {
        this.listener = listener
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        if (formatting || s == null) return
        val plain = s.toString().replace(",", "")
        var integer = plain.substringBefore('.').filter { it.isDigit() }.take(integerDigits)
        if (integer.length > 1) integer = integer.trimStart('0').ifEmpty { "0" }
        val hasPoint = plain.contains('.') && decimalDigits > 0
        val decimal = plain.substringAfter('.', "").filter { it.isDigit() }.take(decimalDigits)
        val grouped = if (integer.isEmpty()) "" else DecimalFormat("#,###").format(BigDecimal(integer))
        val text = if (hasPoint) "${grouped.ifEmpty { "0" }}.$decimal" else grouped
        if (text != s.toString()) {
            formatting = true
            editText.setText(text)
            editText.setSelection(text.length)
            formatting = false
        }
        listener?.onBeforeAfterChanged(text)
    }
}
