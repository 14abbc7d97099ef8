/*
 * Holds one record with its creator, customer, order, type and item list; every field is nullable,
 * so callers must handle null anywhere.
 */
package com.melrador.simba.api.domain

data class LatestRecordResponse(
    val content: String?,
    val createTime: String?,
    val createUserId: Long?,
    val createUserName: String?,
    val customerId: Long?,
    val id: Long?,
    val optPlatform: Int?,
    val optPlatformName: String?,
    val orderId: String?,
    val recordItemList: List<RecordItem>?,
    val templateCode: String?,
    val typeCode: String?,
    val typeName: String?,
    val updateTime: String?,
    val userId: Long?
)
