/*
 * A no-argument callback that shows the phone dialog in the task's activity for the given number,
 * after passing it through toSafe.
 */
package com.melrador.im.activity

import com.melrador.commonlib.ex.toSafe
import com.melrador.simba.widget.NormalDialog

/**
 * 弹出联系方式事件
 */
internal class ChatActivityShowPhoneDialogAction(
        private val tel: String,
        private val task: ChatActivityLoadUserInfo
) :
    () -> Unit {
    
    override fun invoke() {
        showPhoneDialog()
    }

    private fun showPhoneDialog() {
        NormalDialog.showPhoneDialog(task.activity, tel.toSafe(), 1)
    }
}
