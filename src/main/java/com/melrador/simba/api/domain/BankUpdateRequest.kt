/*
 * Carries the fields of a bank account update as an immutable value, in which every field is
 * optional and most default to null.
 */
package com.melrador.simba.api.domain

/**
 * userId has no default, so each caller must pass it, even as null, while operateSource falls back
 * to 5 when omitted.
 */
data class BankUpdateRequest(
    val accountName: String? = null,
    val bankCardNumber: String? = null,
    val branchBankName: String? = null,
    val branchInnerNo: String? = null,
    val city: String? = null,
    val cityCode: String? = null,
    val headBankName: String? = null,
    val openingBank: String? = null,
    val operateSource: Int? = 5,
    val operatorId: String? = null,
    val province: String? = null,
    val provinceCode: String? = null,
    val queryProvince: String? = null,
    val source: Int? = null,
    val topBankCode: String? = null,
    val topBankName: String? = null,
    val userId: Long?
)
