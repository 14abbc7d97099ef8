/*
 * Re-sends a file message chosen in multi-select forwarding. It builds a new file message for the
 * target user and chat type from the original's URL, name and size, then passes it to the activity
 * to send.
 */
package com.melrador.im.activity

import com.melrador.imcore.impacket.packets.ChatBody
import com.melrador.imcore.msg.FileMsgType
import com.melrador.simba.service.ImChatManager
import java.math.BigDecimal

/**
 * 多选消息转发-文档
 */
internal class MultiSendFileMessage(
    private val msg: ChatBody,
    private val activity: ChatActivity,
    private val customerSimbaUserId: String,
    private val chatType: Int
) {

    fun send() {
        val fileUrl = (msg as FileMsgType).fileUrl
        val fileName = (msg as FileMsgType).fileName
        // The size is read from extras as text and parsed with BigDecimal, so "1024.0" becomes
        // 1024; a missing key gives "null", which throws NumberFormatException.
        val fileSize = BigDecimal("${(msg as FileMsgType).extras["fileSize"]}").toLong()
        val sendMsg = ImChatManager.getInstance()
            .file(customerSimbaUserId, fileName, fileUrl, fileSize, chatType)
        activity.onSendMessage(sendMsg)
    }
}
