package com.melrador.simba.api.domain

/**
 * Order and plan queries. Callers name the one id they know; the rest stay null.
 */
data class OrderRequest(
    val customerUserId: Long? = null,
    val userId: Long? = null,
    val customerId: Long? = null,
    val orderId: String? = null,
    val orderNo: String? = null,
    val orderNum: String? = null,
    val pageIndex: Int? = null
)
