/*
 * Gson model of an aggregated message search reply: a list of per-conversation hits with a total
 * count, plus a nested colleague record type.
 */
package com.melrador.simba.api.domain

import com.google.gson.annotations.SerializedName
import com.melrador.imcore.impacket.packets.ChatBody

data class SearchMessageAggResponse(
    @SerializedName("esMessageAggDtoList")
    val esMessageAggDtoList: ArrayList<EsMessageAggDto>? = arrayListOf(),
    @SerializedName("totalCount")
    val totalCount: Int? = 0,
) {
    /**
     * One search hit; messageId is read from the latestMessageId key, while fromUserName and
     * toUserName have no annotation and bind to keys named like the properties.
     */
    data class EsMessageAggDto(
        @SerializedName("content")
        val content: String? = "",
        @SerializedName("hitContent")
        val hitContent: String? = "",
        @SerializedName("count")
        val count: Int? = 0,
        @SerializedName("avatar")
        val avatar: String? = "",
        @SerializedName("customerSimbaId")
        val customerSimbaId: String? = "",
        @SerializedName("message")
        val message: ChatBody? = null,
        @SerializedName("latestMessageId")
        val messageId: String? = "",
        @SerializedName("fromImAccount")
        val fromImAccount: String? = "",
        val fromUserName: String? = "",
        val toUserName: String? = "",
        @SerializedName("toImAccount")
        val toImAccount: String? = "",
        @SerializedName("sessionType")
        val sessionType: Int? = 0,
        @SerializedName("sessionId")
        val sessionId: String? = "",
    )

    /**
     * Colleague record in the same style, each nullable field keyed by its annotated name with an
     * empty, zero or false default.
     */
    data class ColleagueBean(
        @SerializedName("active")
        val active: Boolean? = false,
        @SerializedName("mobile")
        val mobile: String? = "",
        @SerializedName("userId")
        val userId: Int? = 0,
        @SerializedName("userName")
        val userName: String? = "",
        @SerializedName("userNameZh")
        val userNameZh: String? = ""
    )
}
