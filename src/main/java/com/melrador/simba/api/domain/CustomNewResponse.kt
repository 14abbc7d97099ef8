/*
 * Describes one customer record read from JSON by Gson, with each property bound to its JSON key
 * through SerializedName and a nested object for the customer's assignment relation. Every
 * property is nullable with a default, so a missing key can leave the default in place, but an
 * explicit JSON null still gives null.
 */
package com.melrador.simba.api.domain

import com.google.gson.annotations.SerializedName

/**
 * Only customerAssignRelate, passed and userName are var, so just those can be changed after
 * parsing.
 */
data class CustomNewResponse(
    @SerializedName("content")
    val content: String? = "",
    @SerializedName("expires")
    val expires: Boolean? = false,
    @SerializedName("createTime")
    val createTime: String? = "",
    @SerializedName("customerAssignRelate")
    var customerAssignRelate: CustomerAssignRelate? = null,
    @SerializedName("headImgUrl")
    val headImgUrl: String? = "",
    @SerializedName("nickName")
    val nickName: String? = "",
    @SerializedName("passed")
    var passed: Int? = 0,
    @SerializedName("recId")
    val recId: String? = "",
    @SerializedName("userName")
    var userName: String? = "",
) {

    /**
     * Its createTime and updateTime are Long, while the outer createTime is a String.
     */
    data class CustomerAssignRelate(
        @SerializedName("betaSimbaUserId")
        val betaSimbaUserId: Int? = 0,
        @SerializedName("betaSimbaUserName")
        val betaSimbaUserName: String? = "",
        @SerializedName("betaWechatId")
        val betaWechatId: String? = "",
        @SerializedName("createTime")
        val createTime: Long? = 0,
        @SerializedName("createUserId")
        val createUserId: String? = "",
        @SerializedName("customerSimbaUserId")
        val customerSimbaUserId: Int? = 0,
        @SerializedName("customerWechatId")
        val customerWechatId: String? = "",
        @SerializedName("delFlag")
        val delFlag: String? = "",
        @SerializedName("id")
        val id: Int? = 0,
        @SerializedName("remark")
        val remark: String? = "",
        @SerializedName("updateTime")
        val updateTime: Long? = 0,
    )
}
