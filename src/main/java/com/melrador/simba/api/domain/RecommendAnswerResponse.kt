/*
 * Holds one recommended answer as parsed by Gson from JSON, along with its media and card links.
 * Some Kotlin names differ from their JSON keys: updateTimeString reads "updateTime_string" and
 * preciseSearch reads "isPreciseSearch". isSelect and model have no annotation, so Gson matches
 * them by their own names.
 */
package com.melrador.simba.api.domain

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-arg constructor, and Gson keeps
 * these defaults for any missing key. A key sent as null still gives null, which is why most
 * fields are nullable.
 */
data class RecommendAnswerResponse(
    @SerializedName("answer")
    var answer: String? = "",//回答内容
    @SerializedName("expire")
    val expire: String? = "",
    @SerializedName("id")
    var id: String? = "",
    var isSelect: Boolean = false,//本地字段 是否被选中
    @SerializedName("knowledgeType")
    val knowledgeType: List<String>? = listOf(),//知识点集合
    @SerializedName("medias")
    var medias: List<Media>? = listOf(),
    @SerializedName("cardLinks")
    var cardLinks: List<CardLink>? = listOf(),
    @SerializedName("question")
    val question: String? = "",
    @SerializedName("sameQuestions")
    val sameQuestions: List<String>? = listOf(),
    @SerializedName("score")
    val score: String? = "",//相似度
    @SerializedName("updateTime")
    val updateTime: Long? = 0L,
    var model: Int? = 1,
    @SerializedName("updateTime_string")
    val updateTimeString: String? = "",//最后更新时间字符串
    @SerializedName("isPreciseSearch")
    var preciseSearch: Boolean = true//是否精准搜索
) {
    /**
     * isSelect starts as true here, unlike the answer's own false, so each media item begins
     * selected.
     */
    data class Media(
        @SerializedName("mediaType")
        var mediaType: Int = 0,
        var isSelect: Boolean = true,
        @SerializedName("url")
        var url: String? = ""
    )

    /**
     * Like Media, each card link begins selected (isSelect defaults to true).
     */
    data class CardLink(
        var isSelect: Boolean = true,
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
