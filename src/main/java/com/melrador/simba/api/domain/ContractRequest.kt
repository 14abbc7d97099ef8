/*
 * Carries optional filters for a contract query, and every field defaults to null.
 */
package com.melrador.simba.api.domain

data class ContractRequest(
    var customerId: Long? = null,
    var orderNum:String? = null,
    var type: Int? = null
)
