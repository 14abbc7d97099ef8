/*
 * Re-sends a video chosen in multi-select forwarding. It builds a new video message from the
 * original's HD and thumbnail URLs and passes it to the activity to send.
 */
package com.melrador.im.activity

import com.melrador.imcore.impacket.packets.ChatBody
import com.melrador.imcore.msg.VideoMsgType
import com.melrador.simba.service.ImChatManager

/**
 * 多选消息转发-视频
 */
internal class MultiSendVideoMessage(
    private val msg: ChatBody,
    private val activity: ChatActivity,
    private val customerSimbaUserId: String,
    private val chatType: Int
) {

    suspend fun send() {
        val fileUrl = (msg as VideoMsgType).extras["fileHdUrl"]
        val thumbUrl = (msg as VideoMsgType).extras["thumbUrl"]
        val sendMsg = ImChatManager.getInstance()
            .video(customerSimbaUserId, "$fileUrl", "$thumbUrl", chatType)
        activity.onSendMessage(sendMsg)
    }
}
