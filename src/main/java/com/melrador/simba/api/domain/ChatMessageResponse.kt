/*
 * Holds one chat message's type, ids, sender and recipient names and text content as immutable
 * values.
 */
package com.melrador.simba.api.domain

data class ChatMessageResponse(
    val msgType: Int,
    val fromUserId: Int,
    val toUserNickName: String,
    val messageId: String,
    val msgId: String,
    val wechatUserNickName: String,
    val toUserId: String,
    val content: String,
    val fromUserName: String,
    val toUserName: String
)
