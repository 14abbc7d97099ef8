package com.melrador.simba.api.domain

/**
 * 获取Ajb详情接口
 * @param userId 用户id
 */
data class QueryAjbDetailInfoRequest(
    val userId: Long,
)
