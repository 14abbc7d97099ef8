package com.melrador.simba.api.domain

/**
 * 会话搜索分页查询
 */
class ChatSessionQueryRequest {
    var searchText: String? = null
    var current: Int? = 1
    var size: Int? = 20
}
