/*
 * Gson-mapped data classes model a JSON response that carries a list of circle posts plus paging
 * and user fields. Each post nests a description with content and media entries, along with
 * comment and like lists. Every property is nullable, and most have defaults. That lets Gson fill
 * gaps when keys are absent, while an explicit JSON null still yields null, so callers must
 * null-check.
 */
package com.melrador.simba.api.domain

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also emits a no-arg constructor, and Gson starts from
 * these defaults. The JSON key "data" lands in circleList.
 */
data class CircleListResponse(@SerializedName("data") val circleList: java.util.ArrayList<CircleItem>?=java.util.ArrayList(),
                         @SerializedName("adminUserId") val adminUserId: String?="",
                         @SerializedName("code") val code: String?="",
                         @SerializedName("firstPageMd5") val firstPageMd5: String?="",
                         @SerializedName("mType") val mType: String?="",
                         @SerializedName("userName") val userName: String?="") {
    /**
     * The like property has no annotation, so Gson reads it from the JSON key "like". The counts
     * use mixed types: commentCount and withUserCount are strings, while likeCount is an Int.
     */
    data class CircleItem(@SerializedName("commentCount") val commentCount: String?="",
                          @SerializedName("createTime") val createTime: Long?=0,
                          @SerializedName("description") val description: Description?= Description(),
                          @SerializedName("id") val id: String?="",
                          @SerializedName("likeCount") val likeCount: Int?=0,
                          @SerializedName("nickName") val nickName: String?="",
                          @SerializedName("avatar") val avatar: String?="",
                          @SerializedName("userName") val userName: String?="",
                          @SerializedName("withUserCount") val withUserCount: String?="",
                          @SerializedName("comment") val comment: java.util.ArrayList<CommentBean>?= ArrayList(),
                          val like: java.util.ArrayList<Like>?= ArrayList()) {
        data class Description(@SerializedName("contentDesc") val contentDesc: String?="",
                               @SerializedName("id") val id: String?="",
                               @SerializedName("createTime") val createTime: Long?=0,
                               @SerializedName("content") val content: Content?= Content(),
                               @SerializedName("publicUserName") val publicUserName: String?="",
                               @SerializedName("userName") val userName: String?="") {
            data class Content(@SerializedName("title") val title: String?="",
                               @SerializedName("contentUrl") var contentUrl: String?="",
                               @SerializedName("media") val media: java.util.ArrayList<Media>?= ArrayList())

            data class Media(@SerializedName("description") val description: String?="",
                             @SerializedName("id") val id: String?="",
                             @SerializedName("privateType") val privateType: String?="",
                             @SerializedName("size") val size: Size?=null,
                             @SerializedName("videoSize") val videoSize: Size?=null,
                             @SerializedName("thumb") val thumb: String?="",
                             @SerializedName("title") val title: String?="",
                             @SerializedName("type") val type: String?="",
                             @SerializedName("url") val url: String?="") {
                /**
                 * Size has no defaults and so no no-arg constructor, which means any key missing
                 * from the JSON stays null.
                 */
                data class Size(val width: String?, val height: String?, val totalSize: String?)
            }
        }

        /**
         * Without annotations, these fields bind to JSON keys spelled exactly as the property
         * names.
         */
        data class  CommentBean(
                val content: String?="",
                val createTime: Long?=0,
                val id: Int?=0,
                val replyId: Int?=0,
                val nickname: String?="",
                var replyNickname: String?="",
                val userName: String?="")
        /**
         * Like binds its keys by property name in the same way.
         */
        data class Like(
                val createTime: Long?=0,
                val nickname: String?="",
                val userName: String?="")
    }
}
