/*
 * Bank branch record holding its code, name and location fields.
 */
package com.melrador.simba.api.domain

data class BankBranchResponse(
    val bankCnaps: String?,
    val bankName: String?,
    val city: String?,
    val cityCode: String?,
    val province: String?,
    val provinceCode: String?,
    var tempName: String = "",
)
