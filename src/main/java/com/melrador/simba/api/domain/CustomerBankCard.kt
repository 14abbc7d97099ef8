package com.melrador.simba.api.domain

/**
 * 银行卡信息
 */
data class CustomerBankCard (
    val accountName: String? = "",               // 开户名
    val bankCardNumber: String? = "",            // 银行卡号
    val branchBankName: String? = "",            // 分行
    val branchInnerNo: String? = "",             // 支行内部机构号
    val openingBank: String? = "",               // 开户行
    val topBankCode: String? = "",               // 所属总行编号
    val topBankName: String? = ""                // 所属总行名称
 )
