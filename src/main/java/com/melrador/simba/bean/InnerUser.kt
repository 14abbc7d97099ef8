package com.melrador.simba.bean

import com.google.gson.annotations.SerializedName

/**
 * 内部同事
 */
data class InnerUser(
    @SerializedName("simbaId") var simbaId: String? = "",
    @SerializedName("userId") val userId: Int? = 0,
    @SerializedName("userNameZh") val userNameZh: String? = "",
    @SerializedName("mobile") val mobile: String? = ""
)
