/*
 * Re-sends an image chosen in multi-select forwarding by building a new image message from the
 * original's HD URL and passing it to the activity to send.
 */
package com.melrador.im.activity

import com.melrador.imcore.impacket.packets.ChatBody
import com.melrador.imcore.msg.ImgMsgType
import com.melrador.simba.service.ImChatManager

/**
 * 多选消息转发-图片
 */
internal class MultiSendImageMessage(
    private val msg: ChatBody,
    private val activity: ChatActivity,
    private val customerSimbaUserId: String,
    private val chatType: Int
) {

    suspend fun send() {
        // The URL comes from extras, not a field, and the string template turns it into text.
        val fileHdUrl = "${(msg as ImgMsgType).extras["fileHdUrl"]}"
        val sendMsg =
            ImChatManager.getInstance().image(customerSimbaUserId, fileHdUrl, chatType)
        activity.onSendMessage(sendMsg)
    }
}
