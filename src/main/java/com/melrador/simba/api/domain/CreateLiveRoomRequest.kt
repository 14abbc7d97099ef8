/*
 * Describes a live room to create, with each field mapped to an explicit JSON name.
 */
package com.melrador.simba.api.domain

import com.google.gson.annotations.SerializedName

/**
 * createTime defaults to the current epoch milliseconds when the object is built, and designerIds
 * defaults to an empty list.
 */
data class CreateLiveRoomRequest(
    @SerializedName("createTime")
    val createTime: Long? = System.currentTimeMillis(),
    @SerializedName("liveRoomNum")
    val liveRoomNum: String? = "",
    @SerializedName("customerUserId")
    val customerUserId: String? = "",
    @SerializedName("designerIds")
    val designerIds: List<String>? = emptyList()
)
