/*
 * Marks a voice message as shown: finds the adapter entry with the same id, sets its audioShow
 * flag, then either requests transcription when the entry has no text or redraws that one row on
 * the main thread.
 */
package com.melrador.im.activity

import com.melrador.im.observer.ChatCallObserver
import com.melrador.imcore.impacket.packets.ChatBody
import com.melrador.imcore.msg.VoiceMsgType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * <pre>
 *     desc   : 将语音消息标记为显示，无内容时转写，否则刷新该条消息
 * </pre>
 */
fun ChatActivity.markVoiceMessageShown(msgData: Any) {
    var targetMsg: Any? = null
    for (item in chatAdapter.list) {
        // msgData is cast to VoiceMsgType here and to ChatBody for transcription, so it must
        // satisfy both casts.
        if (item is ChatBody && item.id == (msgData as VoiceMsgType).id) {
            targetMsg = item
            break
        }
    }
    if (targetMsg != null && targetMsg is ChatBody) {
        val index = chatAdapter.list.indexOf(targetMsg)
        if (index == -1) {
            return
        }
        // The flag goes on the adapter's own entry, not on msgData.
        targetMsg.setExStringForShow("audioShow", "true")
        val content = targetMsg.content
        if (content.isNullOrEmpty()) {
            ChatCallObserver.translate(msgData as ChatBody, true)
        } else GlobalScope.launch(Dispatchers.Main) {
            notifyItemRangeChanged(index, 1, targetMsg)
        }
    }
}
