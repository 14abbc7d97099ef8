/*
 * Maps a JSON object to live room fields by Gson key names; each field is nullable and defaults to
 * zero or empty text.
 */
package com.melrador.simba.api.domain

import com.google.gson.annotations.SerializedName

data class LiveRoomNumResponse(
    @SerializedName("createTimeValue")
    val createTimeValue: Long? = 0,
    @SerializedName("customerUserName")
    val customerUserName: String? = "",
    @SerializedName("liveRoomName")
    val liveRoomName: String? = "",
    @SerializedName("liveRoomNum")
    val liveRoomNum: Int? = 0
)
