package com.melrador.simba.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A grey search box with a cancel word: the keyboard's search key reports the text through
 * OnGraySearch, the cancel word through OnGrayCancel.
 */
class GraySearchView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    interface IGraySearchViewListener {
        fun OnGraySearch(content: String?) {}
        fun OnGrayCancel() {}
    }

    private var listener: IGraySearchViewListener? = null

    val et: EditText = EditText(context).apply {
        setSingleLine()
        imeOptions = EditorInfo.IME_ACTION_SEARCH
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        background = GradientDrawable().apply {
            setColor(Color.parseColor("#F6F6F6"))
            cornerRadius = 40f
        }
        setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                listener?.OnGraySearch(v.text.toString())
                true
            } else {
                false
            }
        }
    }

    /** The back arrow before the field, hidden until a screen shows it. */
    val titleBack = TextView(context).apply {
        text = "‹"
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f)
        gravity = Gravity.CENTER
        setPadding(0, 0, 24, 0)
        visibility = GONE
    }

    private val cancel = TextView(context).apply {
        text = "取消"
        gravity = Gravity.CENTER
        setPadding(24, 0, 0, 0)
        setOnClickListener { listener?.OnGrayCancel() }
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(titleBack, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
        addView(et, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(cancel, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
    }

    fun setiGraySearchViewListener(listener: IGraySearchViewListener) {
        this.listener = listener
    }

    fun setSearchAndHint(hint: String) {
        et.hint = hint
    }

    /** Shows or hides the cancel word. */
    fun setUseClose(use: Boolean) {
        cancel.visibility = if (use) VISIBLE else GONE
    }
}
