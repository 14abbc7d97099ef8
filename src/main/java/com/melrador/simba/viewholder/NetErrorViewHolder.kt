/*
 * Shows a network-error row with a retry button. The adapter and the retry callback are read from
 * the values map under "adapter" and "netError", so whoever registers this holder must supply
 * both.
 */
package com.melrador.simba.viewholder

import android.view.View
import android.widget.Button

import com.melrador.saasapp.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.werb.library.MoreAdapter
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID

@LayoutID(layoutId = R.layout.item_view_net_error)
class NetErrorViewHolder(values: Map<String, Any>, containerView: View) :
    MoreViewHolder<NetError>(values, containerView) {

    /**
     * Implemented by the host screen to perform the actual retry request.
     */
    interface OnNetError {
        fun onNetError()
    }

    override fun bindData(data: NetError, payloads: List<Any>) {
        // These non-null casts throw if either key is missing or holds another type.
        val adapter = values["adapter"] as MoreAdapter
        val netError = values["netError"] as OnNetError
        containerView.findViewById<Button>(R.id.net_error).setOnClickListener {
            // Replace the trailing error item with a loading footer before retrying
            if (adapter.list.last() is NetError) {
                adapter.removeData(adapter.list.last())
                adapter.loadData(Footer())
            }
            netError.onNetError()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }
}
