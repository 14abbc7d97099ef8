/*
 * Shows a bottom-anchored dialog that is pre-filled with a recognised ID-card number. The user can
 * edit that number and submit it for one customer, and the dialog also shows any number already
 * stored for that customer. create builds the dialog, wires the cancel and submit buttons, and
 * starts loadData, which fetches the customer detail and shows or hides the existing-number row;
 * show must then be called to display it. Submit checks the trimmed input locally before saveData
 * sends it, and both requests run as coroutines launched in GlobalScope.
 */
package com.melrador.simba.widget.numdialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.melrador.commonlib.ex.toast
import com.melrador.commonlib.utils.PrefUtil
import com.melrador.saasapp.R
import com.melrador.simba.api.customerStore
import com.melrador.simba.api.domain.CustomerDetailResponse
import com.melrador.simba.api.domain.ModifyCustomerIdCardRequest
import com.melrador.simba.api.domain.OrderRequest
import com.melrador.simba.bean.BetaLogin
import com.melrador.simba.http.http
import com.melrador.simba.tracker.trackerClickEvent
import com.melrador.simba.utils.FormatUtil
import com.melrador.simba.widget.OnDialog
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class IdCardDialog {

    /**
     * Null until create runs, so show and dismiss do nothing before then.
     */
    private var dialog: OnDialog? = null

    /**
     * userId must be a decimal number string because both requests call toLong on it; if numStr is
     * null, the tip text begins with the literal word null.
     */
    fun create(context: Context, numStr: String?, userId: String): IdCardDialog {
        dialog = OnDialog(context)
        dialog?.layout(R.layout.dialog_id_card)?.with()?.height(240)?.gravity(Gravity.BOTTOM)
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.setCancelable(true)

        dialog?.findViewById<TextView>(R.id.tv_id_card_tips)?.text = numStr + "已被你识别为身份证号"

        dialog?.findViewById<EditText>(R.id.et_id_card)?.setText(numStr)

        // The click dismisses first and logs afterwards, and the edit field can still be read
        // after dismissing, so the event records both the original and the edited number.
        dialog?.findViewById<TextView>(R.id.tv_cancel)?.setOnClickListener {
            dismiss()
            trackerClickEvent("点击取消",
                "弹框关闭",
                "号码：$numStr 录入后号码：${dialog?.findViewById<EditText>(R.id.et_id_card)?.text}",
                pageName = "身份证号弹框页"
            )
        }

        dialog?.findViewById<TextView>(R.id.tv_submit)?.setOnClickListener {

            // The checks run in order: empty input prompts for a number, a malformed one shows an
            // error, and only a valid one is saved; for example, input of only spaces trims to
            // empty and gets the prompt.
            if (dialog?.findViewById<EditText>(R.id.et_id_card)?.text.toString()
                    .trim()
                    .isNotEmpty()
            ) {
                if (FormatUtil.isIdCardRegx(
                        dialog?.findViewById<EditText>(R.id.et_id_card)?.text.toString().trim()
                    )
                ) {
                    saveData(
                        dialog,
                        userId,
                        dialog?.findViewById<EditText>(R.id.et_id_card)?.text.toString().trim()
                    )
                    // The event is logged as soon as the request is launched, before any response,
                    // so it is recorded even if saving later fails.
                    trackerClickEvent("点击提交至BETA系统",
                        "提交成功",
                        "号码：$numStr 录入后号码：${dialog?.findViewById<EditText>(R.id.et_id_card)?.text}",
                        pageName = "身份证号弹框页"
                    )
                } else {
                    "身份证号码有误".toast()
                }
            } else {
                "请输入客户身份证号".toast()
            }
        }
        loadData(dialog, userId)
        return this
    }

    private fun saveData(dialog: OnDialog?, userId: String, idCard: String) {
        GlobalScope.launch {
            http<Any> {
                setApi(
                    customerStore.modifyCustomerIdCard(
                        ModifyCustomerIdCardRequest(
                            userId.toLong(),
                            idCard,
                            operator = (PrefUtil.getInstance().getPreferencesObj("login") as? BetaLogin)?.userId
                        )
                    )
                )
                onSuccess {
                    // Only code 1 counts as success and closes the dialog; any other code, or a
                    // null response, shows the failure toast and leaves the dialog open for
                    // another try.
                    if (1 == it?.code) {
                        "提交成功".toast()
                        dialog?.dismiss()
                    } else {
                        "提交失败".toast()
                    }
                }
                onFailed {
                    it?.toast()
                }
            }
        }
    }

    private fun loadData(dialog: OnDialog?, userId: String) {
        GlobalScope.launch {
            http<CustomerDetailResponse> {
                setApi(
                    customerStore.queryCustomerDetail(
                        OrderRequest(
                            customerId = userId.toLong()
                        )
                    )
                )
                onSuccess {
                    // A null response also fails this check, and then it?.msg is null, so no toast
                    // appears.
                    if (it?.data is CustomerDetailResponse) {
                        val customerIdentifyNum =
                            (it.data as CustomerDetailResponse).customerIdentifyNum
                        // INVISIBLE rather than GONE keeps the row's space, so the layout height
                        // does not change.
                        if (customerIdentifyNum.isNullOrEmpty()) {
                            dialog?.findViewById<LinearLayout>(R.id.ll_exist)?.visibility =
                                View.INVISIBLE
                        } else {
                            dialog?.findViewById<TextView>(R.id.tv_exist_tips)?.text =
                                customerIdentifyNum
                            dialog?.findViewById<LinearLayout>(R.id.ll_exist)?.visibility =
                                View.VISIBLE
                        }
                    } else {
                        it?.msg?.toast()
                    }
                }
                onFailed {
                    it?.toast()
                }
            }
        }

    }

    /**
     * Call this after create, which is what builds the dialog.
     */
    fun show() {
        dialog?.show()
    }

    fun dismiss() {
        dialog?.dismiss()
    }
}
