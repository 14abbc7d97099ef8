/*
 * Marks messages as read when a read-status packet arrives from the current peer. The work runs
 * through singleRunner.afterPrevious, so each update runs after the one before it.
 */
package com.melrador.im.activity

import com.melrador.imcore.impacket.SendReadStatusPacket
import com.melrador.imcore.impacket.packets.ChatBody

suspend fun ChatActivity.chatActivityOnSendStatusChange(bean: SendReadStatusPacket){
    singleRunner.afterPrevious {
        if (bean.userId == chatSession.toImAccount) {
            // The map acts as a set of read message ids.
            val readedHashMap: HashMap<String?, Any> = HashMap()
            bean.msgIdList.forEach { body ->
                readedHashMap[body.id] = Any()
            }
            chatAdapter.list.forEach {
                if (it is ChatBody){
                    if (readedHashMap[it.id] != null){
                        // A matching ChatBody is marked read by setting readState to 1.
                        it.readState = 1
                    }
                }
            }
            // The whole list is refreshed with the packet as payload, which RecyclerView passes to
            // the bind call.
            chatAdapter.notifyItemRangeChanged(0,chatAdapter.itemCount,bean)
        }
    }
}
