package com.melrador.simba.api.domain

import com.google.gson.annotations.SerializedName

/**
 * Description: 获取直播间在线人数
 */
data class GetLiveRoomNumRequest(
    @SerializedName("customerUserId")
    val customerUserId: String? = ""
)
