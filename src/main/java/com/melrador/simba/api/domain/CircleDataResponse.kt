/*
 * Maps a JSON reply holding a list of feed entries along with paging, count and status fields,
 * which Gson fills by the keys named in each @SerializedName rather than by the property names.
 */
package com.melrador.simba.api.domain

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

/**
 * Every property is nullable and has a default, so Kotlin also generates a no-argument
 * constructor. Gson matches keys case-sensitively, so "FirstPageMd5" fills bigFirstPageMd5 and
 * "firstPageMd5" fills firstPageMd5 as two separate values.
 */
data class CircleDataResponse(
    @SerializedName("data")
    val data: ArrayList<Data>? = ArrayList(),
    @SerializedName("adminUserId")
    val adminUserId: Int? = 0,
    @SerializedName("code")
    val code: Int? = 0,
    @SerializedName("FirstPageMd5")
    val bigFirstPageMd5: String? = "",
    @SerializedName("firstPageMd5")
    val firstPageMd5: String? = "",
    @SerializedName("MTYPE")
    val mTYPE: String? = "",
    @SerializedName("message")
    val message: String? = "",
    @SerializedName("queueName")
    val queueName: String? = "",
    @SerializedName("ReqTime")
    val reqTime: Long? = 0,
    @SerializedName("SnsObjectsCount")
    val snsObjectsCount: Int? = 0,
    @SerializedName("source")
    val source: String? = "",
    @SerializedName("status")
    val status: Int? = 0,
    @SerializedName("uin")
    val uin: String? = "",
    @SerializedName("userName")
    val userName: String? = ""
) {
    /**
     * One entry of the data list, holding its text, author names, creation time as a Long and
     * three counts that default to 0.
     */
    data class Data(
        @SerializedName("CommentCount")
        val commentCount: Int? = 0,
        @SerializedName("create_time")
        val createTime: Long? = 0,
        @SerializedName("description")
        val description: String? = "",
        @SerializedName("id")
        val id: String? = "",
        @SerializedName("LikeCount")
        val likeCount: Int? = 0,
        @SerializedName("NickName")
        val nickName: String? = "",
        @SerializedName("user_name")
        val userName: String? = "",
        @SerializedName("WithUserCount")
        val withUserCount: Int? = 0
    )
}
