/*
 * Shows a bottom dialog for a number that may be an identity document number. From it the user can
 * copy the number or open an identity-card or bank-card dialog for it. create builds the view,
 * wires the buttons and starts load, which fills userId and userName in the background from a
 * contact lookup by the given account. The card buttons read those fields when tapped. A tap
 * before the lookup finishes, or after it returns no contact, shows an error toast instead of
 * opening the next dialog.
 */
package com.melrador.simba.widget.numdialog

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.Gravity
import android.widget.TextView
import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.ex.toast
import com.melrador.saasapp.R
import com.melrador.simba.api.domain.ContactTagRequest
import com.melrador.simba.api.simbaUserStore
import com.melrador.simba.http.http
import com.melrador.simba.tracker.trackerClickEvent
import com.melrador.simba.widget.OnDialog
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import com.melrador.simba.greendao.ContactUser
import com.melrador.simba.api.domain.Pageable

/**
 * 数字选择弹窗
 */
class NumChoiceDialog {
    private var dialog: OnDialog? = null
    /**
     * Stays empty until load succeeds. The card buttons treat an empty value as missing customer
     * data.
     */
    private var userId: String = ""
    private var userName: String = ""

    fun create(context: Context, numStr: String?, toImAccount: Long): NumChoiceDialog {
        dialog = OnDialog(context)
        dialog?.layout(R.layout.dialog_num_choice)?.with()?.gravity(Gravity.BOTTOM)
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.setCancelable(true)
        dialog?.findViewById<TextView>(R.id.tv_num_tips)?.text =
                numStr + "可能是个证件号码，你可以"
        // Runs while the listeners are still being wired, so userId and userName may still be
        // empty when the dialog first appears.
        load(toImAccount)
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
        dialog?.findViewById<TextView>(R.id.tv_id_card)?.setOnClickListener {
            if (userId.isNotEmpty()){
                IdCardDialog()
                        .create(context, numStr, userId)
                        .show()
                // Closes this dialog only after the identity-card dialog has been shown, so one
                // replaces the other on screen.
                dismiss()
                trackerClickEvent("点击这是身份证号", "显示身份证号弹框", "号码：$numStr", pageName = "号码弹框页", isSensitive = true)
            }else{
                "客户信息有误".toast()
            }

        }
        dialog?.findViewById<TextView>(R.id.tv_bank_card)?.setOnClickListener {
            // The bank-card dialog needs both the id and the display name, while the identity-card
            // path needs only the id.
            if (userId.isNotEmpty() && userName.isNotEmpty()){
                BankCardDialog()
                        .create(context, numStr, userId, userName)
                        .show()
                dismiss()
                trackerClickEvent("点击这是银行卡号", "显示银行卡号弹框", "号码：$numStr", pageName = "号码弹框页", isSensitive = true)
            }else{
                "客户信息有误".toast()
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

    /**
     * Wraps the single account in a list request. On success only the first returned contact is
     * used, and a null or empty list leaves both fields unchanged.
     */
    fun load(customerSimbaUserId: Long) {
        val params = ContactTagRequest(
                simbaIds = arrayListOf(customerSimbaUserId))
        GlobalScope.launch {
            http<Pageable<ContactUser>> {
                setApi(simbaUserStore.getContactByTag(params))
                onSuccess {
                    it?.data?.list?.takeIf { it.isNotEmpty() }?.run {
                        get(0).let {
                            userId = it?.userId.toSafe().toString()
                            userName = it?.displayName.toSafe()
                        }
                    }
                }
            }
        }
    }
}
