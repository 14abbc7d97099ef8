/*
 * Holds order status codes as Ints and display text as Strings, all nullable.
 */
package com.melrador.simba.api.domain

data class CustomerOrder(
    val orderStatus: Int?,
    val orderSubstatus: Int?,
    val displayOrderStatus: String?,
    val displayProjectName: String?
)
