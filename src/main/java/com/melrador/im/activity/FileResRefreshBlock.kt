/*
 * Refreshes the chat row whose ChatBody id equals the file response's fileMessageId, posting a
 * one-item change with the response as payload on the main dispatcher.
 */
package com.melrador.im.activity

import com.melrador.imcore.impacket.packets.ChatBody
import com.melrador.imcore.msg.FileRespBody

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FileResRefreshBlock(val activity: ChatActivity, private val file: FileRespBody) {
    fun run(scope: CoroutineScope) {
        // When no ChatBody matches, firstOrNull yields null and nothing is notified.
        activity.chatAdapter.list.firstOrNull {
            it is ChatBody && it.id == file.fileMessageId
        }?.let { item ->
            val indexOf = activity.chatAdapter.list.indexOf(item)
            if (indexOf != -1) {
                scope.launch(Dispatchers.Main) {
                    activity.notifyItemRangeChanged(
                        indexOf, 1, file,
                    )
                }
                return
            }
        }
    }
}
