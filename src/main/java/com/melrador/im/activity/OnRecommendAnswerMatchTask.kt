/*
 * Applies a recommended-answer response to the ChatBody in the adapter's list with the same id. It
 * copies extras and content into that item in place, refreshes that single row on the main thread,
 * and posts a ReCount request. Nothing happens if no ChatBody has that id.
 */
package com.melrador.im.activity

import com.melrador.commonlib.ex.sendPost
import com.melrador.imcore.impacket.packets.ChatBody
import com.melrador.imcore.impacket.packets.res.TextMsgResRecommendAnswerBody
import com.melrador.simba.api.domain.ReCount
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class OnRecommendAnswerMatchTask(
    private val activity: ChatActivity,
    private val message: TextMsgResRecommendAnswerBody
) {
    fun run() {
        val data = activity.chatAdapter.list
        val body = data.firstOrNull { it is ChatBody && it.id == message.id }
        body?.let {
            val position = activity.chatAdapter.list.indexOf(it)
            // indexOf matches by equality, so -1 still skips the update.
            if (position != -1) {
                (it as ChatBody).also { one ->
                    one.extras = message.extras
                    one.content = message.content
                }
                GlobalScope.launch(Dispatchers.Main) {
                    activity.notifyItemRangeChanged(position, 1, it)
                }
                ReCount().sendPost()
            }
        }
    }
}
