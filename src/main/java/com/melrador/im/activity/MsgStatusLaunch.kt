/*
 * Hands a MsgStatusSyncBlock for one message status to activity.singleRunner.afterPrevious; the
 * scope argument is not passed on.
 */
package com.melrador.im.activity

import com.melrador.imcore.MessageStatus

import kotlinx.coroutines.CoroutineScope

class MsgStatusLaunch(val activity: ChatActivity, private val file: MessageStatus) {
    suspend fun run(scope: CoroutineScope){
        activity.singleRunner.afterPrevious {
            MsgStatusSyncBlock(activity, file).run()
        }
    }
}
