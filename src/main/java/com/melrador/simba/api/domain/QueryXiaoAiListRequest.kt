/*
 * Paged query request serialized by Gson under the given key names, starting at page 1 with 10 per
 * page.
 */
package com.melrador.simba.api.domain

import com.google.gson.annotations.SerializedName

data class QueryXiaoAiListRequest(
        @SerializedName("pageNo")
        var pageNo: Int? = 1,
        @SerializedName("pageSize")
        val pageSize: Int? = 10,
        @SerializedName("queryStr")
        var queryStr: String?  = ""
)
