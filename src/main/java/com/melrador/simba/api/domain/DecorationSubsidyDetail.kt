package com.melrador.simba.api.domain

/**
 * 装修补贴明细
 */
data class DecorationSubsidyDetail(
    val billId: String? = null,
    val fundAmount: String? = null,
    val fundTime: String? = null,
    val id: String? = null,
    val interestAmount: String? = null,
    val refundAmount: String? = null,
    val refundTime: String? = null,
    val status: String? = null,
    val subsidyAmount: String? = null,
    val subsidyDays: String? = null,
    val subsidyRate: String? = null,
    val subsidyType: String? = null,
    val subsidyTypeStr: String? = null
)
