package com.melrador.simba.widget

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.ViewGroup
import android.view.Window

/**
 * The dialog the input dialogs build on: a layout, then its width, height and gravity, chained.
 */
class OnDialog(context: Context) : Dialog(context) {

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    fun layout(layoutId: Int): OnDialog {
        setContentView(layoutId)
        return this
    }

    /** As wide as the screen. */
    fun with(): OnDialog {
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return this
    }

    /** A share of the screen's height. */
    fun heightRatio(ratio: Double): OnDialog =
        heightPx((context.resources.displayMetrics.heightPixels * ratio).toInt())

    /** A height in dp. */
    fun height(dp: Int): OnDialog = heightPx(
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics).toInt()
    )

    fun gravity(gravity: Int): OnDialog {
        window?.setGravity(gravity)
        return this
    }

    private fun heightPx(px: Int): OnDialog {
        window?.let { it.setLayout(it.attributes.width, px) }
        return this
    }
}
