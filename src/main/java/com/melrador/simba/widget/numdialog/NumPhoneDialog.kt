/*
 * Shows a bottom dialog for a number that may be a phone number, offering copy and call actions.
 * The tips line gets its text and is then hidden, so that text shows only if the view is made
 * visible again. Call hands the number and the caller's type to NormalDialog.showPhoneDialog
 * without closing this dialog.
 */
package com.melrador.simba.widget.numdialog

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.Gravity
import android.widget.TextView
import com.melrador.commonlib.ex.hide
import com.melrador.commonlib.ex.toast
import com.melrador.saasapp.R
import com.melrador.simba.tracker.trackerClickEvent
import com.melrador.simba.widget.NormalDialog
import com.melrador.simba.widget.OnDialog

class NumPhoneDialog {
    private var dialog: OnDialog? = null

    fun create(context: Context, numStr: String?, type: Int): NumPhoneDialog {
        dialog = OnDialog(context)
        dialog?.layout(R.layout.dialog_num_phone)?.with()?.gravity(Gravity.BOTTOM)
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.setCancelable(true)
        dialog?.findViewById<TextView>(R.id.tv_num_tips)?.text =
                numStr + "可能是个电话号码"
        dialog?.findViewById<TextView>(R.id.tv_num_tips)?.hide()
        // Copying leaves the dialog open; only cancel closes it.
        dialog?.findViewById<TextView>(R.id.tv_copy)?.setOnClickListener {
            val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clipData = ClipData.newPlainText("text", numStr)
            clipboardManager.setPrimaryClip(clipData)
            context.getString(R.string.copy_has)?.toast()
            trackerClickEvent("点击复制号码", "复制成功", "号码：$numStr", pageName = "号码弹框页", isSensitive = true)
        }
        dialog?.findViewById<TextView>(R.id.tv_cancel)?.setOnClickListener {
            dismiss()
        }
        dialog?.findViewById<TextView>(R.id.tv_call)?.setOnClickListener {
            // A null or empty number ignores the tap, so no call dialog opens.
            if (!numStr.isNullOrEmpty()){
                NormalDialog.showPhoneDialog(context, numStr, type)
            }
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
