package com.melrador.im.activity

import com.melrador.simba.ex.launchUI
import com.melrador.imcore.impacket.packets.ChatBody
import com.melrador.imcore.impacket.packets.RespBody

fun ChatActivity.toMessage(msg: RespBody) = launchUI {
    singleRunner.afterPrevious {
        // Matched by clientMsgId only. Items that aren't ChatBody never match.
        val exist = chatAdapter.list.firstOrNull { it is ChatBody && it.clientMsgId == msg.clientMsgId }
        // 仅在该消息已在列表中时刷新
        if (exist != null) {
            loadData2Top(msg)
        }
    }
}
