/*
 * Saves the session through MsgDateBase.insertOneSession when a message is sent, with no checks.
 */
package com.melrador.im.fragment

import com.melrador.im.db.MsgDateBase
import com.melrador.simba.greendao.ChatSessionEntity

/**
 * 存储消息发送，更新数据库
 */
fun RecentContactList.insertChatSessionOnMsgSend(chatSessionEntity: ChatSessionEntity) {
    MsgDateBase.insertOneSession(chatSessionEntity)
}
