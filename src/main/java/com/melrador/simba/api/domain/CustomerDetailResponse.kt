/*
 * Holds one customer's detail record as an immutable value; all twenty-seven fields are nullable
 * and none has a default, so each must be passed, even as null.
 */
package com.melrador.simba.api.domain

/**
 * Identifiers differ in type here: customerId is a String, userId a Long and wechatServiceId an
 * Int, so code that mixes them needs explicit conversion.
 */
data class CustomerDetailResponse(
    val addType: Int?,
    val addWechatTime: String?,
    val betaName: String?,
    val betaWechatId: String?,
    val betaWxName: String?,
    val channel: String?,
    val createTime: String?,
    val customerGender: Int?,
    val customerGenderStr: String?,
    val customerId: String?,
    val customerIdentifyNum: String?,
    val customerName: String?,
    val customerSpareMobile: String?,
    val customerSpareName: String?,
    val customerWechatId: String?,
    val customerWxName: String?,
    val income: String?,
    val incomeName: String?,
    val mobile: String?,
    val nickName: String?,
    val photoImg: String?,
    val populationStructure: String?,
    val populationStructureName: String?,
    val professional: String?,
    val professionalName: String?,
    val userId: Long?,
    val wechatServiceId: Int?
)
