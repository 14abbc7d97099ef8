/*
 * Describes the JSON body for submitting a recommendation: text content plus optional attachments
 * and link cards, tied to a knowledgeId and a simbaUserId, with @SerializedName fixing each JSON
 * key to the field's own name.
 */
package com.melrador.simba.api.domain

import com.google.gson.annotations.SerializedName

data class SubmitRecentRecommendRequest(
        @SerializedName("attachmentList")
        val attachmentList: List<Attachment>? = null,
        @SerializedName("cardLinks")
        val cardLinks: List<CardLinks>? = null,
        @SerializedName("content")
        val content: String? = null,
        @SerializedName("knowledgeId")
        val knowledgeId: String? = "",
        @SerializedName("simbaUserId")
        val simbaUserId: String? = null
) {
    /**
     * One attachment, given by its name, type and url, each defaulting to an empty string.
     */
    data class Attachment(
            @SerializedName("name")
            val name: String? = "",
            @SerializedName("type")
            val type: String? = "",
            @SerializedName("url")
            val url: String? = ""
    )

    /**
     * Unlike Attachment, these fields are var, so a card can be filled in or changed after it is
     * constructed.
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
