/*
 * Describes one past live session for a customer, mapped by Gson through SerializedName keys.
 */
package com.melrador.simba.api.domain

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also creates a no-argument constructor; Gson then keeps
 * these defaults for absent keys, while an explicit JSON null still sets null.
 */
data class LiveHistoryResponse(
    @SerializedName("createTime")
    val createTime: String? = "",
    @SerializedName("createUserId")
    val createUserId: Int? = 0,
    @SerializedName("customerUserId")
    val customerUserId: Int? = 0,
    @SerializedName("customerUserName")
    val customerUserName: String? = "",
    @SerializedName("designerIds")
    val designerIds: ArrayList<Int>? = ArrayList(),
    @SerializedName("liveDuration")
    val liveDuration: String? = "",
    @SerializedName("liveRoomNum")
    val liveRoomNum: Int? = 0,
    @SerializedName("orderStatus")
    val orderStatus: Int? = 0,
    @SerializedName("replayVideoId")
    val replayVideoId: String? = ""
)
