package com.melrador.im.activity

import com.melrador.simba.ex.launchUI
import androidx.recyclerview.widget.RecyclerView
import com.melrador.commonlib.utils.LogUtils
import com.melrador.imcore.impacket.packets.ChatBody
import com.melrador.simba.api.domain.VoiceChange

fun ChatActivity.toMessage(msg: VoiceChange) = launchUI {
    // Received messages are queued through singleRunner.afterPrevious rather than handled
    // directly.
    singleRunner.afterPrevious {
        LogUtils.httpLog("--------> toMessageVoiceChange Received !!! <--------\n msg ==> $msg")
        // The translated voice message replaces the text of the row with the same id; the row is
        // redrawn with the message as payload, which MsgAudioViewHolder reads the text from.
        val body = msg.body ?: return@afterPrevious
        val index = chatAdapter.list.indexOfFirst { it is ChatBody && it.id == body.id }
        if (index != RecyclerView.NO_POSITION) {
            (chatAdapter.list[index] as ChatBody).content = body.content
            notifyItemRangeChanged(index, 1, body)
        }
    }
}
