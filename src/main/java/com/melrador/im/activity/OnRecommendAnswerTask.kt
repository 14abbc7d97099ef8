/*
 * Schedules OnRecommendAnswerMatchTask for an incoming recommended-answer message through the
 * activity's singleRunner afterPrevious.
 */
package com.melrador.im.activity

import com.melrador.imcore.impacket.packets.res.TextMsgResRecommendAnswerBody

class OnRecommendAnswerTask(

    private val activity: ChatActivity,

    private val message: TextMsgResRecommendAnswerBody

    ) {

    suspend fun run() {

        activity.singleRunner.afterPrevious {
            OnRecommendAnswerMatchTask(activity, message).run()
        }
    }

}
