/*
 * Describes a circle post's JSON payload for Gson: a top-level record with type and ids wraps a
 * Content, which lists Media items.
 */
package com.melrador.simba.bean

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin generates a no-argument constructor and Gson keeps
 * these defaults for keys missing from the JSON, while an explicit null still yields null.
 */
data class CirclePublishBean(
    @SerializedName("content")
    val content: Content? = Content(),
    @SerializedName("recId")
    val recId: String? = "",
    @SerializedName("type")
    var type: Int? = 0,
    @SerializedName("simbaUserId")
    var simbaUserId: String? = ""
) {

    data class Content(

        @SerializedName("contentUrl")
        val contentUrl: String? = "",

        @SerializedName("count")
        val count: Int? = 0,

        @SerializedName("description")
        val description: String? = "",

        @SerializedName("media")
        val media: ArrayList<Media>? = ArrayList(),

        @SerializedName("text")
        var text: String? = "",

        @SerializedName("title")
        val title: String? = ""
    ) {

        data class Media(

            @SerializedName("height")
            val height: Int? = 0,

            @SerializedName("thumb")
            val thumb: String? = "",

            @SerializedName("totalSize")
            val totalSize: Long? = 0,

            @SerializedName("url")
            val url: String? = "",

            @SerializedName("width")
            val width: Int? = 0
        )
    }
}
