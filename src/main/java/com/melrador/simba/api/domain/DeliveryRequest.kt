package com.melrador.simba.api.domain

/**
 * 交付模块请求数据类
 */
data class DeliveryRequest(
    val searchText: String?,
    val pageNo: Int = 1,
    val pageSize: Int = 20
)
