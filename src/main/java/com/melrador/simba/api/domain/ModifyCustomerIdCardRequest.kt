/*
 * Holds the fields for an ID card change; the channel defaults to 5 and the others to null.
 */
package com.melrador.simba.api.domain

data class ModifyCustomerIdCardRequest(
    val userId: Long? = null,
    val customerIdentifyNum:String? = null,
    val customerChannel : Int = 5,
    val operator: String? = null
)
