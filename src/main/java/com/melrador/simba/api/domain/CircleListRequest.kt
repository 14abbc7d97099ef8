package com.melrador.simba.api.domain

/**
 *@描述:发现页的朋友圈请求参数
 */
data class CircleListRequest(
    val firstPageMd5: String? = "",
    val snsId: String? = "",
    val userName: String? = "",
    val friendUserName :String? =null
)
