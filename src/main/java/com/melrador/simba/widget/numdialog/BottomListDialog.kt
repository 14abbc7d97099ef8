/*
 * Builds a bottom-anchored, cancellable list dialog and places a caller-supplied view into its
 * frame container. Call create before show or dismiss, because both only act on the dialog that
 * create builds.
 */
package com.melrador.simba.widget.numdialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.melrador.saasapp.R
import com.melrador.simba.widget.OnDialog

class BottomListDialog {
    private var dialog: OnDialog? = null

    /**
     * Returns this so create can be chained straight into show. A null innerView leaves the frame
     * empty.
     */
    fun create(context: Context, innerView: View?): BottomListDialog {
        dialog = OnDialog(context)
        dialog?.layout(R.layout.dialog_list_bottom)?.with()?.gravity(Gravity.BOTTOM)
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.setCancelable(true)
        dialog?.findViewById<TextView>(R.id.tv_cancel)?.setOnClickListener {
            dismiss()
        }
        if (innerView != null) {
            dialog?.findViewById<FrameLayout>(R.id.dialog_frg)?.addView(innerView)
        }
        return this
    }

    fun show() {
        dialog?.show()
    }

    fun dismiss() {
        dialog?.dismiss()
    }
}
