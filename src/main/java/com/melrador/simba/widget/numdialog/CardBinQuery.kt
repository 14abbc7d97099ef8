/*
 * Looks up the bank for a card number by sending numStr to customerStore.queryCardBin in the given
 * scope. On success with a non-empty bankName, it writes that name into the bank-head spinner and
 * stores it as bankHeadTemp. It then asks bankCardDialog for the branch list by name only, with no
 * bank code.
 */
package com.melrador.simba.widget.numdialog

import com.melrador.saasapp.R
import com.melrador.simba.api.customerStore
import com.melrador.simba.api.domain.BankCardNameResponse
import com.melrador.simba.api.domain.BankRequest
import com.melrador.simba.http.http
import com.melrador.simba.widget.OnDialog
import kotlinx.coroutines.CoroutineScope

internal class CardBinQuery(
    private val bankCardDialog: BankCardDialog,
    private val numStr: String,
    private val onDialog: OnDialog?
) {

    fun invokeSuspend(scope: CoroutineScope) {
        scope.http<BankCardNameResponse> {
            this.api = customerStore.queryCardBin(BankRequest(numStr))
            onSuccess {
                if (it?.data is BankCardNameResponse) {
                    val bankName = it?.data?.bankName
                    // A missing or empty bank name leaves the dialog unchanged.
                    if (!bankName.isNullOrEmpty()) {
                        onDialog?.findViewById<BankHeadEditSpinner>(R.id.et_bank_head)
                            ?.setText(bankName)
                        bankCardDialog.bankHeadTemp = bankName
                        // 根据银行头查银行支行列表
                        bankCardDialog.queryBankBranchList(bankName)
                    }
                }
            }
        }
    }
}
