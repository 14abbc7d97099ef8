/*
 * Removes the message named by the regret message's regetMsgId extra from the chat list, running
 * inside singleRunner.afterPrevious.
 */
package com.melrador.im.activity

import com.melrador.im.viewholder.receive
import com.melrador.im.viewholder.send
import com.melrador.imcore.impacket.packets.ChatBody
import com.melrador.simba.api.domain.RegretMsgRefreshChat

/** 撤回成功后刷新 ChatActivity 消息列表. */
internal suspend fun ChatActivity.refreshAfterRegret(regret: RegretMsgRefreshChat) {
    singleRunner.afterPrevious {
        // Finds the first ChatBody whose id equals that extra. With no match, nothing is removed
        // in either callback.
        val isContainsRegetMsgId = chatAdapter.list.firstOrNull {
            it is ChatBody && it.id == regret.message?.getExString("regetMsgId")
        }

        regret.message?.let {
            val body = it.receive {
                isContainsRegetMsgId?.let { msg ->
                    chatAdapter.removeData(msg)
                }
            }

            // This block runs only when receive returned a non-null body.
            body?.send {
                if (isContainsRegetMsgId is ChatBody) {
                    chatAdapter.removeData(isContainsRegetMsgId)
                }
            }
        }
    }
}
