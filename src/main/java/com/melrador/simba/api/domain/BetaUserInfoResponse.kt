package com.melrador.simba.api.domain

import com.google.gson.annotations.SerializedName

/**
 * @description betaUserInfo
 */
data class BetaUserInfoResponse(
    @SerializedName("active")
    val active: Boolean? = false,
    @SerializedName("userId")
    val betaId: String? = "",
    @SerializedName("betaMobile")
    val betaMobile: String? = "",
    @SerializedName("betaName")
    val betaName: String? = "",

    @SerializedName("headImg")
    val headImg: String? = "",

    @SerializedName("id")
    val simbaUserId: Int? = 0,

    @SerializedName("saasUserId")
    val saasUserId: String? = "",

    )
