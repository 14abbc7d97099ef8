package com.melrador.simba.api.domain

import com.melrador.simba.BETA_LOGIN

//简易消息 聚合搜索请求描述
data class SearchMessageAggRequest(
    val page: Int = 1,
    val limit: Int = 20,
    val content: String,
    // Without a logged-in user the list holds a single null id.
    @Suppress("UNCHECKED_CAST")
    val aiSimbaIds: ArrayList<String> = arrayListOf(BETA_LOGIN?.simbaUserId) as ArrayList<String>
)
