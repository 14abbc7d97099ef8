/*
 * Maps one WeChat user entry from JSON onto properties through Gson's @SerializedName keys.
 */
package com.melrador.simba.api.domain

import com.google.gson.annotations.SerializedName

/**
 * Every property defaults to 0 or "", so a key that is absent keeps that value, while an explicit
 * null sets null.
 */
data class WeChatUserItem(
    @SerializedName("city") val city: String? = "",
    @SerializedName("contactType") val contactType: Int? = 0,
    @SerializedName("headImgUrl") val headImgUrl: String? = "",
    @SerializedName("nickName") val nickName: String? = "",
    @SerializedName("province") val province: String? = "",
    @SerializedName("remarkName") val remarkName: String? = "",
    @SerializedName("sex") val sex: Int? = 0,
    @SerializedName("userName") val userName: String? = "",
    @SerializedName("wechatUserName") val wechatUserName: String? = ""
)
