/*
 * Deferred action that opens the phone dialog for a customer's mobile number; a null customer or
 * number is passed through toSafe before reaching the dialog.
 */
package com.melrador.im.activity

import android.content.Context
import com.melrador.commonlib.ex.toSafe
import com.melrador.simba.greendao.ContactUser
import com.melrador.simba.widget.NormalDialog

class ChatActivityShowPhoneDialog(private val activity: Context, private val customer: ContactUser?) : Function0<Unit> {
    override fun invoke() {
        NormalDialog.showPhoneDialog(activity,customer?.mobile.toSafe(),1)
    }
}
