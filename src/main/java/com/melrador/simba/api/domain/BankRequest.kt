/*
 * Bank query whose six fields all default to null.
 */
package com.melrador.simba.api.domain

/**
 * Named arguments let a caller set only the fields one query needs.
 */
data class BankRequest(
    val cardNo: String? = null,
    val fuzzyBankName: String? = null,
    val cityCode: String? = null,
    val provinceCode: String? = null,
    val province: String? = null,
    val bankCode: String? = null,

    )
