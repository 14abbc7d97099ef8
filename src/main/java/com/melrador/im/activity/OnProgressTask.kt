/*
 * Wraps a progress event in a ProgressUploadBlock and runs it through the activity's singleRunner
 * afterPrevious.
 */
package com.melrador.im.activity

import com.melrador.simba.tracker.EventOnProgress

class OnProgressTask(private val activity: ChatActivity, private val progress: EventOnProgress) {

    suspend fun run() {
        activity.singleRunner.afterPrevious {
            ProgressUploadBlock(activity, progress).run()
        }
    }
}
