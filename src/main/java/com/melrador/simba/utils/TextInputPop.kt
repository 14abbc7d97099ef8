/*
 * Opens a focusable, full-width popup centred over an anchor view, holding a search field
 * prefilled with text, and reports the outcome through the value callback. A search hides the
 * keyboard, passes the entered text through toSafe to value and dismisses the popup. A cancel
 * clears the field and passes null only when the text was edited; it then hides the keyboard,
 * dismisses the popup and records a tracker event.
 */
package com.melrador.simba.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import com.melrador.commonlib.ex.hideSoft
import com.melrador.commonlib.ex.showSoft
import com.melrador.commonlib.ex.toSafe
import com.melrador.saasapp.R
import com.melrador.simba.tracker.trackerClickEvent
import com.melrador.simba.widget.GraySearchView

public object TextInputPop {

    fun showInputPop(
        context: Context?,
        text: String,
        showAt: View,
        actionTag : String = "",
        value: (content: String?) -> Unit
    ) {
        val window = PopupWindow(context)
        window.setBackgroundDrawable(null)
        window.width = ViewGroup.LayoutParams.MATCH_PARENT
        // INPUT_METHOD_NEEDED together with isFocusable lets the field take focus and the
        // keyboard. SOFT_INPUT_ADJUST_NOTHING stops the window from being resized or panned when
        // the keyboard appears.
        window.inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
        window.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
        window.isFocusable = true
        val view = View.inflate(context, R.layout.activity_text_input, null)
        view.findViewById<GraySearchView>(R.id.text_input).et.setText(text)
        // Puts the cursor after the prefilled text.
        view.findViewById<GraySearchView>(R.id.text_input).et.setSelection(text.length)
        view.findViewById<GraySearchView>(R.id.text_input)
                .setiGraySearchViewListener(object : GraySearchView.IGraySearchViewListener {
                    override fun OnGrayCancel() {
                        val str = view.findViewById<GraySearchView>(R.id.text_input).et.text.toString()
                        // If the text is unchanged, value is never called on cancel, so callers
                        // get no callback at all. An edited field yields null instead.
                        if (str != text) {
                            view.findViewById<GraySearchView>(R.id.text_input).et.setText("")
                            value.invoke(null)
                        }
                        view.findViewById<GraySearchView>(R.id.text_input).et.let {
                            it.hideSoft()
                        }
                        window.dismiss()
                        trackerClickEvent(
                            "输入关键词",
                            "取消",
                            "当前TAB签名称：$actionTag",
                            false,
                            "方案相关页面"
                        )
                    }

                    // This text parameter shadows the outer prefilled text and holds the searched
                    // string.
                    override fun OnGraySearch(text: String?) {
                        view.findViewById<GraySearchView>(R.id.text_input).et.let {
                            it.hideSoft()
                        }
                        value.invoke(text.toSafe())
                        window.dismiss()
                    }
                })
        // The request is posted, not run directly, so it executes after showAtLocation below has
        // shown the window. The field then has a window to raise the keyboard for.
        Handler(Looper.getMainLooper()).postDelayed(object : Runnable {
            override fun run() {
                view.findViewById<GraySearchView>(R.id.text_input).et.showSoft()
            }
        }, 400)
        window.contentView = view
        window.showAtLocation(showAt, Gravity.CENTER, 0, 0)
    }
}
