package com.melrador.simba.api.domain

import com.google.gson.annotations.SerializedName

// 搜索请求描述
data class SearchListRequest(
    @SerializedName("pageNo") var pageNo: Int? = 1,
    @SerializedName("pageSize") val pageSize: Int? = 10,
    @SerializedName("queryStr") var queryStr: String? = ""
)
