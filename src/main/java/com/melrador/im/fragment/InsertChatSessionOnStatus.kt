/*
 * Saves the session through MsgDateBase.insertOneSession on a status change, passing it unchanged.
 */
package com.melrador.im.fragment

import com.melrador.im.db.MsgDateBase
import com.melrador.simba.greendao.ChatSessionEntity

/**
 * 会话状态变化时保存会话到数据库
 */
fun RecentContactList.insertChatSessionOnStatus(chatSessionEntity: ChatSessionEntity) {
    MsgDateBase.insertOneSession(chatSessionEntity)
}
