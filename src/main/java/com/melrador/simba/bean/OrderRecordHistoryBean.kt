/*
 * Holds one order history record as Gson reads it from JSON, with its pictures and record items;
 * each field except state is bound to a JSON key through @SerializedName.
 */
package com.melrador.simba.bean

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so a no-argument constructor exists and keys missing from the
 * JSON keep these defaults, while a key sent as null still yields null.
 */
data class OrderRecordHistoryBean(
    @SerializedName("content")
    val content: String? = "",
    @SerializedName("createTime")
    val createTime: String? = "",
    @SerializedName("createUserId")
    val createUserId: Int? = 0,
    @SerializedName("createUserName")
    val createUserName: String? = "",
    @SerializedName("customerId")
    val customerId: Int? = 0,
    @SerializedName("id")
    val id: Int? = 0,
    @SerializedName("optPlatform")
    val optPlatform: Int? = 0,
    @SerializedName("orderId")
    val orderId: String? = "",
    var state: Boolean = false,
    @SerializedName("pictures")
    val pictures: List<Picture>? = listOf(),
    @SerializedName("recordItemList")
    val recordItemList: List<RecordItem>? = listOf(),
    @SerializedName("templateCode")
    val templateCode: String? = "",
    @SerializedName("typeCode")
    val typeCode: String? = "",
    @SerializedName("typeName")
    val typeName: String? = "",
    @SerializedName("updateTime")
    val updateTime: String? = ""
)
