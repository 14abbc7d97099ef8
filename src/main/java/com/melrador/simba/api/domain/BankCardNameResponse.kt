/*
 * Bank card lookup result whose fields all default to null, plus a mutable tempName.
 */
package com.melrador.simba.api.domain

data class BankCardNameResponse(
    val bankName: String? = null,
    val cardType: String? = null,
    val bankCode: String? = null,
    var tempName: String = ""
)
