/*
 * Customer record with all fields nullable; the beta name, beta id and order list can be
 * reassigned after construction.
 */
package com.melrador.simba.api.domain

data class BasicInfo(
    val customerId: Long?,
    val customerName: String?,
    val mobile: String?,
    val userId: Long?,
    var xiaoaiBetaName: String?,
    var xiaoaiBetaId: Long?,
    var customerOrderList: List<CustomerOrder>?,
    val mainCustomerName: String?
)
