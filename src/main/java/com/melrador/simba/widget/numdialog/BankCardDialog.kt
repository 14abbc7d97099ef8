package com.melrador.simba.widget.numdialog

import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.melrador.commonlib.ex.doDelayUtilEnd
import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.ex.toast
import com.melrador.saasapp.R
import com.melrador.simba.api.customerStore
import com.melrador.simba.api.domain.BankBranchResponse
import com.melrador.simba.api.domain.BankRequest
import com.melrador.simba.api.domain.CustomerBankCard
import com.melrador.simba.api.domain.OrderRequest
import com.melrador.simba.http.http
import com.melrador.simba.widget.OnDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

open class BankCardDialog {

    /**
     * 查询客户绑定的银行卡
     * @param userId 用户id
     */
    private fun CoroutineScope.checkExist(userId: String, dialog: OnDialog?) {
        launch {
            http<CustomerBankCard>(this) {
                // userId must be a decimal number, because toLong() throws on anything else.
                setApi(customerStore.queryBankCard(OrderRequest(userId = userId.toLong())))
                onSuccess {
                    // The let block always yields Unit, so the message is toasted only when data
                    // is null. Data of another type is silently ignored.
                    it?.data?.let { d ->
                        if (d is CustomerBankCard) {
                            val bankCardNumber = d.bankCardNumber
                            when {
                                // A null or empty card number hides the existing-card row instead
                                // of showing blank text.
                                !bankCardNumber.isNullOrEmpty() -> {
                                    dialog?.findViewById<TextView>(R.id.tv_exist_tips)?.apply {
                                        text = bankCardNumber
                                    }
                                    dialog?.findViewById<LinearLayout>(R.id.ll_exist)?.apply {
                                        visibility = View.VISIBLE
                                    }
                                }
                                else -> {
                                    dialog?.findViewById<LinearLayout>(R.id.ll_exist)?.apply {
                                        visibility = View.GONE
                                    }
                                }
                            }
                        }
                    } ?: it?.msg?.toast()
                }
            }
        }
    }

    /**
     * 获取银行支行列表
     */
    private fun CoroutineScope.queryBankBranchList(
        bankName: String,
        provinceCode: String,
        cityCode: String,
        bankCode: String,
        isBankName: Boolean
    ) {
        launch {
            http<List<BankBranchResponse>>(this){
                setApi(customerStore.queryBankBranchList(
                    BankRequest(bankName = bankName,cityCode = cityCode,provinceCode = provinceCode,bankCode = if(bankList.size > 0){
                        bankList.find {
                            it.bankName == bankHeadTemp
                        }?.bankCode.toSafe()
                    }else {
                        bankCode
                    }
                    )))
                onSuccess {
                    dialog?.findViewById<BankEditSpinner>(R.id.et_bank_name)?.apply {
                        // Each branch gets tempName copied from bankName before the list is handed
                        // to the spinner. A null data list is passed through as null.
                        setItemData(it?.data?.map { bankBranch ->
                            bankBranch.tempName = bankBranch.bankName.toSafe()
                            bankBranch
                        })
                    }
                    // The name is replayed through onTextChangedAfter as if typed, but only for a
                    // name lookup with non-empty text.
                    if(isBankName && !TextUtils.isEmpty(bankName)){
                        dialog?.findViewById<BankEditSpinner>(R.id.et_bank_name)?.onTextChangedAfter(SpannableStringBuilder(bankName))
                    }
                    dialog?.findViewById<BankEditSpinner>(R.id.et_bank_name)?.setOnItemClickListener(object : BankEditSpinner.OnItemClickListener{
                        override fun onItemClick(
                            parent: AdapterView<*>?,
                            view: View?,
                            position: Int,
                            id: Long,
                            response: BankBranchResponse?
                        ) {
                            // Clicks reporting a negative position are ignored.
                            if(position >= 0){
                                response?.let {
                                    dialog?.findViewById<ProvinceEditSpinner>(R.id.et_province)?.run {
                                        setText(it.province)
                                    }
                                    dialog?.findViewById<CityEditSpinner>(R.id.et_city)?.run {
                                        setText(it.city)
                                    }
                                    dialog?.findViewById<EditText>(R.id.et_bank_num)?.run {
                                        setText(it.bankCnaps)
                                    }
                                    // Null or empty names are stored as empty strings, so the temp
                                    // fields never hold null from this path.
                                    bankNameTemp = if(it.bankName.isNullOrEmpty()){
                                        ""
                                    }else{
                                        it.bankName
                                    }
                                    provinceNameTemp = if(it.province.isNullOrEmpty()){
                                        ""
                                    }else{
                                        it.province
                                    }
                                    provinceCodeTemp = it.provinceCode.toString()
                                    cityNameTemp = if(it.city.isNullOrEmpty()){
                                        ""
                                    }else{
                                        it.city
                                    }
                                    cityCodeTemp = it.cityCode.toString()
                                }
                            }
                        }

                    } )
                }
            }
        }
    }
    /**
     * 银行卡号输入监听器
     */
    inner class BankCardTextWatcher(private val dialog: OnDialog) : TextWatcher{

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            // Fires only once the raw text is longer than 15 characters, so a 16th character
            // starts the card-bin query. Length is counted before trim(), so spaces count toward
            // the limit.
            if(s?.toString()?.length!! > 15){ //大于15位自动调用接口
                doDelayUtilEnd(Runnable {
                    queryCardBin(dialog, s.toString().trim())
                })
            }
        }

    }
}
