/*
 * Forwards the selected messages in multi-select mode: opens the session picker with the
 * selection, then builds a text summary of every selected message for click tracking. With nothing
 * selected, it only shows a toast.
 */
package com.melrador.im.activity

import android.view.View
import com.melrador.commonlib.ex.isNotNull
import com.melrador.commonlib.ex.toast
import com.melrador.simba.tracker.multiSelectMsgs
import com.melrador.simba.utils.MsgShowUtil
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

/**
 * <pre>
 *     desc   : 选中点击
 * </pre>
 */
class MultiSelectClickListener(private val menu: ChatMenuClickListener) : View.OnClickListener {
    override fun onClick(v: View) {
        with(menu.activity) {
            if (listSelect.isNotEmpty()) {
                SelectSessionActivity.start(this, "multi", listSelect)

                multiSelectMsgs = ""
                listSelect.forEach {
                    var msgType = "文本"
                    // The type label stays "文本" when isNotNull holds for the content; otherwise
                    // MsgShowUtil derives it from the message.
                    if (!it.content.isNotNull()) {
                        msgType = MsgShowUtil.getLastMessage(it)
                    }
                    // The summary is reset on each click, and each message appends one segment
                    // ending in ";", so two messages give two joined segments.
                    multiSelectMsgs += "选中消息内容:${it.content}；消息类型：$msgType;"
                }
                trackerClickEventBase("长按消息-点击多选", "选择消息", multiSelectMsgs)
            } else toast("请选择需要转发的消息")

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
