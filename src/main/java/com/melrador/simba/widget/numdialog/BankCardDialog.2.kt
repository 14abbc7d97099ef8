package com.melrador.simba.widget.numdialog

import android.widget.EditText
import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.ex.toast
import com.melrador.commonlib.utils.PrefUtil
import com.melrador.saasapp.R
import com.melrador.simba.api.configStore
import com.melrador.simba.api.customerStore
import com.melrador.simba.api.domain.BankUpdateRequest
import com.melrador.simba.bean.BetaLogin
import com.melrador.simba.http.http
import com.melrador.simba.widget.OnDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import com.melrador.simba.api.domain.ProvinceCityListResponse

internal fun BankCardDialog.queryProvinceCityList(scope: CoroutineScope) {
    scope.launch {
        http<ArrayList<ProvinceCityListResponse>> {
            setApi(configStore.listAllLevelArea())
            onSuccess {
                // If the dialog or spinner is absent, the province list is silently not shown.
                dialog?.findViewById<ProvinceEditSpinner>(R.id.et_province)?.apply {
                    setItemData(it?.data?.map { response ->
                        response.apply {
                            tempName = response.provinceName.toSafe()
                        }
                    })
                }
                dialog?.findViewById<ProvinceEditSpinner>(R.id.et_province)?.run {
                    setOnItemClickListener { _, _, position, _, item ->
                        if (position >= 0 && item != null) {
                            // Dependent fields are reset only when a different province is picked,
                            // so re-selecting the current province keeps the chosen city, bank and
                            // card number.
                            if (provinceNameTemp != item.provinceName) {
                                dialog?.findViewById<BankEditSpinner>(R.id.et_bank_name)?.setText("")
                                dialog?.findViewById<CityEditSpinner>(R.id.et_city)?.setText("")
                                dialog?.findViewById<EditText>(R.id.et_bank_num)?.setText("")
                                bankNameTemp = ""

                                // A null or empty province name is stored as "", matching the
                                // reset value used elsewhere.
                                provinceNameTemp = item.provinceName.takeUnless { it.isNullOrEmpty() } ?: ""
                                provinceCodeTemp = item.provinceId.toString()
                                cityNameTemp = ""
                                cityCodeTemp = ""
                                // Branches are queried right after a province change with no city
                                // code, before a city is picked.
                                queryBankBranchList(bankHeadTemp, provinceCodeTemp, searchBankCode)
                                val cityList = item.cityList

                                dialog?.findViewById<CityEditSpinner>(R.id.et_city)?.apply {
                                    setItemData(cityList?.map {
                                        it.apply {
                                            tempName = cityName.toSafe()
                                        }
                                    })
                                }
                                // This city listener is registered anew on every province change,
                                // replacing the previous one, so it always reads the province code
                                // set just above.
                                dialog?.findViewById<CityEditSpinner>(R.id.et_city)?.run {
                                    setOnItemClickListener { _, _, position, _, itemData ->
                                        if (position >= 0 && itemData != null) {
                                            // As with provinces, picking the same city again
                                            // leaves the bank and card number untouched.
                                            if (cityNameTemp != itemData.cityName) {
                                                dialog?.findViewById<BankEditSpinner>(R.id.et_bank_name)?.setText("")
                                                dialog?.findViewById<EditText>(R.id.et_bank_num)?.setText("")
                                                bankNameTemp = ""

                                                cityNameTemp = itemData.cityName.takeUnless { it.isNullOrEmpty() }
                                                        ?: ""
                                                cityCodeTemp = itemData.cityId.toString()
                                                queryBankBranchList(
                                                    bankHeadTemp,
                                                    provinceCodeTemp,
                                                    cityCodeTemp,
                                                    searchBankCode
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

internal fun saveData(
    scope: CoroutineScope,
    userId:String,
    accountName: String,
    numStr: String,
    bankName: String,
    bankInnerNo: String,
    bankHead: String,
    bankHeadCode: String,
    provinceName: String,
    cityName: String,
    provinceCode: String,
    cityCode: String,
    dialog: OnDialog?
) {
    scope.launch {
        http<Any> {
            // userId must be a numeric string, since toLong throws NumberFormatException
            // otherwise.
            setApi(
                customerStore.updateBankCard(
                    BankUpdateRequest(
                        accountName,
                        accountNumber = numStr,
                        bankAccountName = bankName,
                        bankAccountNumber = bankInnerNo,
                        bankCity = cityName,
                        bankCityCode = cityCode,
                        clientType = (PrefUtil.getInstance().getPreferencesObj("login") as? BetaLogin)?.userId,
                        provinceName = provinceName,
                        provinveCode = provinceCode,
                        unionCode = bankHeadCode,
                        unionName = bankHead,
                        userId = userId.toLong()
                    )
                )
            )
            onSuccess {
                // Only code 1 counts as success; any other code, or a null response, shows the
                // failure toast and leaves the dialog open so the user can retry.
                when (it?.code) {
                    1 -> {
                        toast("提交成功")
                        dialog?.dismiss()
                    }
                    else -> {
                        toast("提交失败")
                    }
                }
            }
            onFailed {
                // A null failure message shows no toast.
                it?.run { toast(this) }
            }
        }
    }
}
