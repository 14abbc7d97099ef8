/*
 * Opens ChatActivity for a session, or shows a long toast instead when the session or either IM
 * account is missing.
 */
package com.melrador.im.activity

import android.content.Context
import android.content.Intent
import com.melrador.commonlib.ex.longToast
import com.melrador.commonlib.ex.toSafe
import com.melrador.simba.greendao.ChatSessionEntity

fun startChatSession(data: ChatSessionEntity?, context: Context?, title: String?, url: String?, chatId: String?, desc: String?, image: String?) {
    // Because of the safe call, a null data also fails this check, so data is non-null in the else
    // branch.
    if (data?.fromImAccount == null || data.toImAccount == null) {
        longToast("对方账号不存在，请联系管理员开通账号")
    } else {
        val intent = Intent(context, ChatActivity::class.java)
        // A new ChatSessionEntity copies the session's fields, with toSafe applied to sessionType
        // and unReadCount, and travels under the chat key.
        intent.putExtra("chat", ChatSessionEntity(data.id, data.fromImAccount,
            data.toImAccount, data.headImg, data.sessionName, data.orderStatusDesc,
            data.sessionType.toSafe(),
            data.unReadCount.toSafe()
        ))
        intent.putExtra("title", title)
        intent.putExtra("url", url)
        intent.putExtra("chatId", chatId)
        intent.putExtra("desc", desc)
        intent.putExtra("image", image)
        context?.startActivity(intent)
    }
}
