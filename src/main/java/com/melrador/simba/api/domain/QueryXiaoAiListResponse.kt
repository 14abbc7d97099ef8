/*
 * Holds one Gson-deserialized list entry: ids, name, mobile, group names and an assignment flag.
 */
package com.melrador.simba.api.domain

import com.google.gson.annotations.SerializedName

/**
 * Gson may bypass this constructor, so missing keys can yield null despite defaults.
 */
data class QueryXiaoAiListResponse(
    @SerializedName("betaId")
    val betaId: Int? = 0,
    @SerializedName("betaMobile")
    val betaMobile: String? = "",
    @SerializedName("betaName")
    val betaName: String? = "",
    @SerializedName("groupId")
    val groupId: Int? = 0,
    @SerializedName("groupNameList")
    val groupNameList: ArrayList<String>,
    @SerializedName("hasAssign")
    val hasAssign: Boolean? = false,
    @SerializedName("simbaUserId")
    val simbaUserId: Int? = 0
)
