/*
 * Describes one recommended answer parsed by Gson: text, knowledge id, user id, attachments and
 * card links, plus a selection flag set locally.
 */
package com.melrador.simba.api.domain

import com.google.gson.annotations.SerializedName

data class RecentRecommendResponse(
    @SerializedName("attachmentList")
    val attachmentList: List<Attachment>? = emptyList(),
    @SerializedName("cardLinks")
    val cardLinks: List<CardLinks>? = null,
    @SerializedName("content")
    val content: String? = "",
    var state: Boolean = false, //用于记录当前条目的状态，被选中则为true 此字段不是返回字段
    @SerializedName("knowledgeId")
    val knowledgeId: String? = "",
    @SerializedName("simbaUserId")
    val simbaUserId: Int? = 0
) {
    /**
     * Each attachment pairs a name and url with an integer type that is non-nullable, unlike its
     * siblings.
     */
    data class Attachment(
        @SerializedName("name")
        val name: String? = "",
        @SerializedName("type")
        val type: Int = 0,
        @SerializedName("url")
        val url: String? = ""
    )

    /**
     * Card link fields are mutable, so a parsed card can be edited in place after deserialization.
     */
    data class CardLinks(
        @SerializedName("cardName")
        var cardName: String? = "",
        @SerializedName("cardDescription")
        var cardDescription: String? = "",
        @SerializedName("innerLink")
        var innerLink: String? = "",
        @SerializedName("cardImg")
        var cardImg: String? = "",
        @SerializedName("outerLink")
        var outerLink: String? = ""
    )
}
