package com.melrador.simba.api.domain

/**
 * 装修补贴-计算补贴金额(预算)
 * @param amount 金额
 * @param contractSubmitDate 合同提交时间
 * @param orderNum 订单号
 */
data class PreCalDecorationRequest(
    val amount: String? = null,
    val confirmTime: String? = null,
    val contractSubmitDate: String? = null,
    val orderNum: String? = null,
    val version: String? = null,
)
