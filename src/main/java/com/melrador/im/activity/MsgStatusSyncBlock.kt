/*
 * Applies a message status to its row: finds the ChatBody sharing the status body's clientMsgId,
 * copies the server id and localStatus onto that list item in place, schedules a row refresh and
 * posts a LastMsg.
 */
package com.melrador.im.activity

import android.os.Handler
import android.os.Looper

import com.melrador.commonlib.ex.sendPost
import com.melrador.imcore.MessageStatus
import com.melrador.imcore.impacket.packets.ChatBody
import com.melrador.simba.api.domain.LastMsg

class MsgStatusSyncBlock(val activity: ChatActivity, private val file: MessageStatus) {
    fun run() {
        activity.chatAdapter.list.firstOrNull {
            it is ChatBody && it.clientMsgId == file.chatBody?.clientMsgId
        }?.let { item ->
            val indexOf = activity.chatAdapter.list.indexOf(item)
            if (indexOf != -1) {
                (item as? ChatBody)?.apply {
                    // chatBody 更新两个状态
                    this.id = file.chatBody?.id
                    this.localStatus = file.chatBody?.localStatus // 把本地消息同步状态
                    // The refresh runs on the main looper at least 100 ms later, so the LastMsg
                    // post below goes out before the row is redrawn.
                    Handler(Looper.getMainLooper()).postDelayed({
                        activity.notifyItemRangeChanged(
                            indexOf, 1, file
                        )
                    }, 100)
                    // 发送最后一条消息
                    LastMsg(file).sendPost()
                }
            }
        }
    }
}
