package com.melrador.simba.api.domain

import java.io.Serializable

/**
 * <p>Title:QueryAjbDetailInfoResponse</p>
 */
 data class QueryAjbDetailInfoResponse(
    // 已过期数量
    val expiredAmount : Number,
    // 冻结数量
    val freezeAmount : Number,
    // 总数
    val totalAmount : Number,
    // 可使用数量
    val usableAmount : Number,
    //已使用数量
    val usedAmount : Number,
    // 过期时间
    val expireTime : String?,
    val userId : Int
): Serializable
