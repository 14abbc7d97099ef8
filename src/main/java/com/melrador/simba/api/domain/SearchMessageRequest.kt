/*
 * Request for one page of messages in a session that match content, before or after an optional
 * cursor time.
 */
package com.melrador.simba.api.domain

data class SearchMessageRequest(
    val page: Int = 1,
    val limit: Int = 20,
    val content: String,
    val sessionId: String,
    // 时间戳， 搜索这个时间点之前或之后的消息
    val messageCursorTime: Long?,
    // 是否向后检索。false，按消息时间倒序，获取消息时间小于messageCursorTime的数据
    val forward: Boolean = false
)
