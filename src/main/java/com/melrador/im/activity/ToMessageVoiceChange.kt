package com.melrador.im.activity

import com.melrador.simba.ex.launchUI
import androidx.recyclerview.widget.RecyclerView
import com.melrador.commonlib.utils.LogUtils
import com.melrador.simba.api.domain.VoiceChange

fun ChatActivity.toMessage(msg: VoiceChange) = launchUI {
    // Received messages are queued through singleRunner.afterPrevious rather than handled
    // directly.
    singleRunner.afterPrevious {
        LogUtils.httpLog("--------> toMessageVoiceChange Received !!! <--------\n msg ==> $msg", TAG)
        chatAdapter.getVoiceIndex(msg)?.let {
            chatAdapter.list[it].setIsRead(msg.readStatus != 0)
            showToast("ChangeReadStatus index: ${it} ${msg.readStatus} ${msg.msgId} ${msg.recordEventId}")
            // Adding headCount turns the list index into an adapter position, e.g. index 3 with
            // one header refreshes item 4.
            chatAdapter.notifyItemChanged(it + chatAdapter.headCount)
        } ?: run {
            // This fallback lookup also takes the read flag. NO_POSITION means no match, so
            // nothing is refreshed.
            chatAdapter.getVoiceIndex(msg, msg.readStatus != 0)
                .takeIf { it != RecyclerView.NO_POSITION }
                ?.let {
                    chatAdapter.notifyItemChanged(it + chatAdapter.headCount)
                }
        }
    }
}
