/*
 * Runs the chat screen's setup steps in a fixed order inside singleRunner.afterPrevious, then
 * suspends for 200 ms.
 */
package com.melrador.im.activity

import com.melrador.commonlib.ex.registerEventBus
import com.melrador.im.viewholder.isSelectForMultiSend
import kotlinx.coroutines.delay

internal class OnCreateRunner(private val activity: ChatActivity) {

    suspend fun run() {

        activity.singleRunner.afterPrevious {

            // The multi-select flag is shared, so a state left over from earlier is cleared first.
            if (isSelectForMultiSend) {//是否是多选状态
                activity.hideMultiSend()
            }

            activity.initView()

            activity.toBubble()

            activity.initAdapter()

            activity.registerEventBus()

            activity.loadLocalDate()

            activity.initLiveDate()

            activity.initInfo()

            activity.initRightSlide()

        }

        // This delay sits outside the afterPrevious block and holds the caller for 200 ms after
        // that block's call returns.
        delay(200)
    }

}
