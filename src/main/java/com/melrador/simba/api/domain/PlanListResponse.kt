package com.melrador.simba.api.domain

import com.google.gson.annotations.SerializedName

/**
 * 方案列表单个item
 */

data class PlanListResponse(
    @SerializedName("displayProjectName")
    val displayProjectName: String? = "",
    @SerializedName("orderNum")
    val orderNum: String? = "",
    @SerializedName("displayRoomName")
    val displayRoomName: String? = "",
    @SerializedName("solutionInfoList")
    val solutionInfoList: ArrayList<SolutionInfo>? = arrayListOf(),
    @SerializedName("suggestionNumber")
    val suggestionNumber: Int = 0,
    var isOpen: Boolean = false,
    //自定义字段，非接口请求数据
    @SerializedName("projectId")
    val projectId: String? = "",
    @SerializedName("projectName")
    val projectName: String? = "",
    @SerializedName("layoutName")
    val layoutName: String? = "",
    @SerializedName("layoutArea")
    val layoutArea: String? = "",
    @SerializedName("layoutInfo")
    val layoutInfo: String? = "",
)
