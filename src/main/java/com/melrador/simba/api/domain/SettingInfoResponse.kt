package com.melrador.simba.api.domain

import com.google.gson.annotations.SerializedName

/**
 * 客服信息
 *  @param headimg 头像
 *  @param name    客服名
 *  @param betaId  客服BetaId
 *  @param simbaUserId 客服SimbaUserId
 *  @param hotlineId   客服热线ID
 *  @param hotlineTelephone   客服热线电话
 */
data class SettingInfoResponse(
    @SerializedName("betaId")
    val betaId: String? = "",
    @SerializedName("headimg")
    val headimg: String? = "",
    @SerializedName("hotlineId")
    val hotlineId: String? = "",
    @SerializedName("hotlineTelephone")
    val hotlineTelephone: String? = "",
    @SerializedName("name")
    val name: String? = "",
    @SerializedName("simbaUserId")
    val simbaUserId: String? = ""
)
