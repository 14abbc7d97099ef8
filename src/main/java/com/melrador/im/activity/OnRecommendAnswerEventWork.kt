/*
 * Sends each media entry of a recommended answer to the session's account as an image or video
 * message carrying recommendId. Entries that are not HashMaps are skipped, and a mediaType of 1
 * selects image while any other value selects video. After each send it waits 1.5 seconds, then
 * launches a scroll to the end on the main thread. As a CoroutineScope extension, those launches
 * belong to the caller's scope.
 */
package com.melrador.im.activity

import com.melrador.commonlib.ex.toSafe
import com.melrador.simba.service.ImChatManager
import com.melrador.simba.utils.FormatUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class OnRecommendAnswerEventWork(
    private val activity: ChatActivity,
    private val listMedia: ArrayList<*>,
    private val recommendId: String
) {
    suspend fun CoroutineScope.run() {
        listMedia.forEach {
            if (it is HashMap<*, *>) {
                try {
                    val message =
                        if (it["mediaType"].toString().toSafe().toDouble() == 1.0) {
                            ImChatManager.getInstance().image(
                                activity.chatSession.toImAccount.toSafe(),
                                FormatUtil.addImgUrlOriginal(it["url"].toString().toSafe()).toSafe(),
                                activity.chatSession.sessionType,
                                recommendId = recommendId
                            )
                        } else {
                            ImChatManager.getInstance().video(
                                activity.chatSession.toImAccount.toSafe(),
                                it["url"].toString().toSafe(),
                                activity.chatSession.sessionType,
                                recommendId = recommendId
                            )
                        }
                    message?.let { one -> activity.onSendMessage(one) }
                    // The delay spaces out consecutive sends, so each entry costs at least 1.5
                    // seconds.
                    delay(1500)
                    launch(Dispatchers.Main) {
                        activity.scrollToEnd()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
