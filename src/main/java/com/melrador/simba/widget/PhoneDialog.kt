/*
 * Shows an action sheet for a phone number with cancel, copy and call buttons, built on the
 * PromptDialog library. The singleton keeps the activity, number and number type from the latest
 * showMenuPopup call in shared fields. Its two button listeners read those fields only when
 * tapped. So each tap acts on whatever the most recent call stored, and the activity reference
 * stays held until the next call replaces it.
 */
package com.melrador.simba.widget

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.ex.toast
import com.melrador.saasapp.R
import com.melrador.simba.tracker.trackerClickEvent
import me.leefeng.promptlibrary.PromptButton
import me.leefeng.promptlibrary.PromptButtonListener
import me.leefeng.promptlibrary.PromptDialog

object PhoneDialog {

    /**
     * Set by showMenuPopup. When it is null, both listeners do nothing.
     */
    var context: Activity ?=null
    /**
     * Number category used by the call dialog and by the copy tracking label. 1, 2 and 3 have
     * their own labels, and any other value falls back to the label for 1.
     */
    var typePhone:Int=0
    var phoneStr: String = ""

    /**
     * 点击呼叫按钮
     */
    private val onCallListener = object : PromptButtonListener {
        // Hands the number and its type to NormalDialog to do the dialing. An empty number is
        // ignored.
        override fun onClick(button: PromptButton) {
            context?.apply {
                if (phoneStr.isNotEmpty()) {
                    //拨打电话
                    NormalDialog.showPhoneDialog(this,phoneStr.toSafe(),typePhone)
                }
            }
        }
    }

    /**
     * 点击复制按钮
     */
    private val onCopyListener = object : PromptButtonListener {
        override fun onClick(button: PromptButton) {
            context?.apply {
                if (phoneStr.isNotEmpty()) {
                    //复制手机号
                    val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    // The clip label "text" is fixed, and the clip holds the raw stored number.
                    clipboardManager.setPrimaryClip(ClipData.newPlainText("text", phoneStr))

                    toast(getString(R.string.copy_has))

                    var evId=""
                    // Picks the tracking event id from typePhone with the number appended. For
                    // example, type 2 and 13800000000 produce the second label followed by
                    // "-13800000000". Type 0 and unknown types take the else branch, which matches
                    // type 1.
                    when (typePhone) {
                        1 -> {
                            evId="选中手机号：客户手机号码-$phoneStr"
                        }
                        2 -> {
                            evId="选中手机号：区域经营号码-$phoneStr"
                        }
                        3 -> {
                            evId="选中手机号：艾师傅号码-$phoneStr"
                        }
                       else ->{
                            evId="选中手机号：客户手机号码-$phoneStr"
                        }
                    }

                    trackerClickEvent("点击复制号码","复制成功",evId,false,"号码弹框页",true)

                }
            }
        }
    }

    /**
     * 显示号码操作菜单（取消、复制号码、呼叫）
     */
    fun showMenuPopup(activity: Activity,phone:String,type:Int=0):Boolean{
        // These fields must be assigned before the sheet is shown, because the listeners read them
        // at tap time rather than capturing them here.
        phoneStr=phone
        context=activity
        typePhone=type
        val prompDialog = PromptDialog(activity)
        prompDialog.alertDefaultBuilder
            .sheetCellPad(5)
            .round(4f)
        // Passing null means this button has no click listener of its own.
        val cancelBtn = PromptButton("取消", null)
        cancelBtn.setTextColor(Color.parseColor("#0076ff"))
        prompDialog.showAlertSheet("",true,
            cancelBtn,
            PromptButton("复制号码",onCopyListener),
            PromptButton("呼叫",onCallListener))
        // Always returns true, whatever the inputs.
        return true
    }

}
