/*
 * Binds one live session history record into four text views: customer user name, creation time, a
 * fixed literal in live_start_name, and duration. Each data value passes through toSafe first, and
 * no click listener is registered.
 */
package com.melrador.simba.viewholder

import android.view.View
import android.widget.TextView

import com.melrador.commonlib.ex.toSafe
import com.melrador.saasapp.R
import com.melrador.simba.api.domain.LiveHistoryResponse
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID

@LayoutID(layoutId = R.layout.item_live_history)
class LiveHistoryViewHolder(values: Map<String, Any>, containerView: View) : MoreViewHolder<LiveHistoryResponse>(values, containerView) {

    override fun bindData(data: LiveHistoryResponse, payloads: List<Any>) {
        containerView.findViewById<TextView>(R.id.live_name).text = data.customerUserName.toSafe()
        containerView.findViewById<TextView>(R.id.live_data).text = data.createTime.toSafe()
        containerView.findViewById<TextView>(R.id.live_start_name).text = "server 小艾发起人姓名 缺失"
        // liveDuration is shown as given, with no unit or time formatting applied here.
        containerView.findViewById<TextView>(R.id.live_time).text = data.liveDuration.toSafe()
    }
}
