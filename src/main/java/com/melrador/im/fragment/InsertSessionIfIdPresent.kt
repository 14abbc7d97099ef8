/*
 * Saves a chat session through MsgDateBase.insertOneSession, but skips it when its id is null or
 * empty.
 */
package com.melrador.im.fragment

import com.melrador.im.db.MsgDateBase
import com.melrador.simba.greendao.ChatSessionEntity

/**
 * 如果聊天会话的id存在，添加到DB
 */
fun RecentContactList.insertSessionIfIdPresent(chatSessionEntity: ChatSessionEntity) {
    if (chatSessionEntity.id.isNullOrEmpty()) {
        return
    }
    MsgDateBase.insertOneSession(chatSessionEntity)
}
