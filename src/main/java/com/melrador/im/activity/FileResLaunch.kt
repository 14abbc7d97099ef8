/*
 * Passes a FileResRefreshBlock for one file response to activity.singleRunner.afterPrevious,
 * forwarding the caller's scope to it.
 */
package com.melrador.im.activity

import com.melrador.imcore.msg.FileRespBody

import kotlinx.coroutines.CoroutineScope

class FileResLaunch(val activity: ChatActivity, val file: FileRespBody) {
    suspend fun run(scope: CoroutineScope){
        activity.singleRunner.afterPrevious {
            FileResRefreshBlock(activity, file).run(scope)
        }
    }
}
