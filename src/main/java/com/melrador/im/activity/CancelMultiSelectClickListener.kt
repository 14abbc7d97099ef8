/*
 * Cancels multi-select in the chat: hides the activity's multi-send UI through the menu listener,
 * then reports the click to analytics.
 */
package com.melrador.im.activity

import android.view.View
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

/**
 * <pre>
 *     desc   : 取消点击
 * </pre>
 */
class CancelMultiSelectClickListener(private val menu: ChatMenuClickListener) : View.OnClickListener {
    override fun onClick(v: View) {
        menu.activity.hideMultiSend()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
