/*
 * Shows the record tip bar when a latest-record response arrives with a non-null item list. The
 * bar's text is set from the response's type name, and its view and close clicks are wired to that
 * response. A null response or null list leaves the bar as it was.
 */
package com.melrador.im.activity

import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.melrador.commonlib.ex.hide
import com.melrador.commonlib.ex.sendPost
import com.melrador.commonlib.ex.show
import com.melrador.commonlib.ex.toSafe
import com.melrador.saasapp.R
import com.melrador.simba.api.domain.LatestRecordResponse
import com.melrador.simba.bean.EventOpenRecord
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class LatestRecordObserver(private val activity: ChatActivity) : Observer<LatestRecordResponse?> {

    override fun onChanged(response: LatestRecordResponse?) {
        if (response?.recordItemList != null) {
            activity.findViewById<RelativeLayout>(R.id.ll_record).show()
            activity.findViewById<TextView>(R.id.tv_tips_text).text = response.typeName.toSafe()
            // Listeners are set again on each emission, so the click handlers use the newest
            // response's orderId.
            activity.findViewById<TextView>(R.id.tv_tips_btn)
                .setOnClickListener {
                    // Posts an open-record event carrying the order id and the fixed value "1",
                    // then records the click for analytics.
                    EventOpenRecord(response.orderId, "1").sendPost()
                    activity.trackerClickEventBase("点击记录提示条[查看]", "进入查看记录页")
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
            activity.findViewById<ImageView>(R.id.iv_tips_close)
                .setOnClickListener {
                    // Closing only hides the bar, and a later non-null response shows it again.
                    activity.findViewById<RelativeLayout>(R.id.ll_record).hide()
                    activity.trackerClickEventBase("关闭记录提示条", "关闭提示条")
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
        }
    }

}
