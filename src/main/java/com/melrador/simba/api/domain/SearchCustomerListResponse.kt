/*
 * Plain data holder for one customer record with contact, family and order fields.
 */
package com.melrador.simba.api.domain

/**
 * Every field is nullable, including the order list, so each read needs a null check.
 */
data class SearchCustomerListResponse(
    val userId: Long?,
    val simbaId: Long?,
    val mobile: String?,
    val customerName: String?,
    val betaUserId: Long?,
    val betaUserNameZh: String?,
    val familyState: Int?,
    val mainCustomerName: String?,
    val orderList :ArrayList<CustomerOrder>?
)
