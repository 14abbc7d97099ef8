/*
 * Sends a recommended answer as separate chat messages. Text goes out at once through
 * onSendMessage, media is handed to OnRecommendAnswerEventWork on an IO coroutine, and each map
 * entry in the link list becomes its own link message followed by a scroll on the main thread. Any
 * non-empty combination of the three parts is sent.
 */
package com.melrador.im.activity

import com.melrador.commonlib.ex.toSafe
import com.melrador.imcore.msg.LinkBody
import com.melrador.simba.api.domain.RecommendAnswerSendEvent
import com.melrador.simba.service.ImChatManager
import com.melrador.simba.utils.FormatUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** 发送推荐回答分发到 ChatActivity. */
internal fun ChatActivity.sendRecommendAnswer(bean: RecommendAnswerSendEvent, scope: CoroutineScope) {
    //推荐回答 文字
    if (bean.content.isNotEmpty()) {
        val message = ImChatManager.getInstance().text(chatSession.toImAccount.toSafe(),
            bean.content, chatSession.sessionType.toSafe(), recommendId = bean.recommendId)
        onSendMessage(message)
    }
    //推荐回答 媒体
    if (bean.mediaList.isNotEmpty()) {
        // The media work is launched and not awaited, so it can finish after the link messages
        // below are sent.
        scope.launch(Dispatchers.IO) {
            with(OnRecommendAnswerEventWork(this@sendRecommendAnswer, bean.mediaList, bean.recommendId.toSafe())) { run() }
        }
    }
    //推荐回答 链接
    if (bean.linkList.isNotEmpty()) {
        bean.linkList.forEach {
            if (it is HashMap<*, *>) {
                try {
                    val linkBody = LinkBody()
                    // A missing key yields the string "null", because toString is called on the
                    // nullable map value.
                    linkBody.fileName = it["cardName"].toString()
                    linkBody.fileUrl = it["outerLink"].toString()
                    linkBody.description = it["cardDescription"].toString()
                    linkBody.thumburl = FormatUtil.addImgUrlOriginal(it["cardImg"].toString())
                    linkBody.appRouter = it["innerLink"].toString()
                    linkBody.recommendId = bean.recommendId

                    val message = ImChatManager.getInstance().link(
                        chatSession.toImAccount.toSafe(), linkBody, chatSession.sessionType
                    )
                    message?.let {
                        onSendMessage(it)
                    }
                    // One scroll is launched for each link, even when link() returned null and
                    // nothing was sent.
                    scope.launch(Dispatchers.Main) {
                        OnRecommendAnswerEventScroll(this@sendRecommendAnswer).run()
                    }

                } catch (e: Exception) {
                    // Failures are caught per entry, so one bad link map does not stop the
                    // remaining links.
                    e.printStackTrace()
                }
            }
        }
    }
}
