/*
 * Marks the row targeted by an upload-progress event as UPLOADING and refreshes it with the event
 * as payload, returning the matched ChatBody, or null when no clientMsgId equals progress.id.
 */
package com.melrador.im.activity

import com.melrador.imcore.db.LocalStatus
import com.melrador.imcore.impacket.packets.ChatBody
import com.melrador.simba.tracker.EventOnProgress

class ProgressUploadBlock(val activity: ChatActivity, private val progress: EventOnProgress) {
    fun run() : ChatBody? {
        val curChatBody = activity.chatAdapter.list.firstOrNull {
            it is ChatBody && it.clientMsgId == progress.id
        } as? ChatBody
        curChatBody?.apply {
            this.localStatus = LocalStatus.UPLOADING.status // 把本地消息同步状态
            // This notify runs on the caller's thread, with no dispatcher switch.
            activity.notifyItemRangeChanged(activity.chatAdapter.list.indexOf(this), 1, progress)
        }
        return curChatBody
    }
}
