/*
 * Loads the bank-head list through customerStore.queryBankList in the given coroutine scope. On
 * success it refills bankCardDialog.bankList and gives the same items to the bank-head spinner. It
 * then sets a click listener on that spinner. When a different bank head is picked, the listener
 * clears the bank name, province, city and card-number fields and the dialog's matching temp
 * values. It then starts a branch query through the dialog.
 */
package com.melrador.simba.widget.numdialog

import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import com.melrador.commonlib.ex.toSafe
import com.melrador.saasapp.R
import com.melrador.simba.api.customerStore
import com.melrador.simba.api.domain.BankCardNameResponse
import com.melrador.simba.http.http
import com.melrador.simba.widget.OnDialog
import kotlinx.coroutines.CoroutineScope

internal class BankHeadQuery(
    private val bankCardDialog: BankCardDialog,
    private val onDialog: OnDialog?
) {

    fun invokeSuspend(scope: CoroutineScope) {
        scope.http<List<BankCardNameResponse>> {
            this.api = customerStore.queryBankList()
            onSuccess {
                bankCardDialog.bankList.clear()
                it?.data?.let { it1 -> bankCardDialog.bankList.addAll(it1) }
                // The map changes each item in place, setting tempName to bankName.toSafe(), so
                // the spinner receives the same objects that were just added to bankList.
                onDialog?.findViewById<BankHeadEditSpinner>(R.id.et_bank_head)?.setItemData(it?.data?.map { val item = it;item.tempName = item.bankName.toSafe();item})
                onDialog?.findViewById<BankHeadEditSpinner>(R.id.et_bank_head)
                    ?.onItemClickListener =
                    object : BankHeadEditSpinner.OnItemClickListener {
                        override fun onItemClick(
                            adapterView: AdapterView<*>,
                            view: View,
                            position: Int,
                            id: Long,
                            bean: BankCardNameResponse?
                        ) {
                            // Clicks with a negative position or without a bean are ignored.
                            if (position < 0 || bean == null) return
                            // Picking the bank head that is already selected returns early, so the
                            // fields that depend on it are not wiped.
                            if (bankCardDialog.bankHeadTemp == bean.bankName) return
                            onDialog?.findViewById<BankEditSpinner>(R.id.et_bank_name)?.setText("")
                            onDialog?.findViewById<ProvinceEditSpinner>(R.id.et_province)
                                ?.setText("")
                            onDialog?.findViewById<CityEditSpinner>(R.id.et_city)?.setText("")
                            onDialog?.findViewById<EditText>(R.id.et_bank_num)?.setText("")
                            // A null or empty bank name is stored as "".
                            bankCardDialog.bankHeadTemp =
                                if (bean.bankName.isNullOrEmpty()) "" else bean.bankName
                            bankCardDialog.bankNameTemp = ""
                            bankCardDialog.provinceNameTemp = ""
                            bankCardDialog.cityNameTemp = ""
                            // 根据银行头查银行支行列表
                            bean.bankName?.let {
                                // The branch query runs only when both bankName and bankCode are
                                // non-null; otherwise the dependent fields stay cleared and no
                                // query is made.
                                bean.bankCode?.let { code ->
                                    bankCardDialog.searchBankCode = code
                                    bankCardDialog.queryBankBranchList(
                                        bankHead = it,
                                        bankCode = code
                                    )
                                }
                            }
                    }
                }
            }
        }
    }
}
