package com.melrador.simba.api.domain

// 获取Token
data class TokenRequest(
    val token: String? = null,
    val tenantId: String? = null,
    val osType: Int = 2,
    val source: Int = 3,
    val doMainName: String = "ihome-saas-app"
)
