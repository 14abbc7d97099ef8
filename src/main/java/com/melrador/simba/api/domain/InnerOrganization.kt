package com.melrador.simba.api.domain

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Description: innerOrganization
 */
data class InnerOrganization(
    @SerializedName("addTime")
    val addTime: String? = "",
    @SerializedName("delFlag")
    val delFlag: Int? = 0,
    @SerializedName("fullName")
    val fullName: String? = "",
    @SerializedName("id")
    val id: Int? = 0,
    @SerializedName("leader")
    val leader: Boolean? = false,
    @SerializedName("name")
    val name: String? = "",
    @SerializedName("orgId")
    val orgId: Int? = 0,
    @SerializedName("parentId")
    val parentId: Int? = 0,
    @SerializedName("parentIds")
    val parentIds: String? = "",
    @SerializedName("source")
    val source: Int? = 0,
    @SerializedName("updateTime")
    val updateTime: String? = ""
) : Serializable
