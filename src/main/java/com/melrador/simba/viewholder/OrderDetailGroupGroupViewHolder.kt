/*
 * Binds a suspended-room entry of an order-detail group.
 */
package com.melrador.simba.viewholder

import android.view.View
import android.widget.TextView

import com.melrador.commonlib.ex.toSafe
import com.melrador.saasapp.R
import com.melrador.simba.api.domain.OrderDetailResponse
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID

@LayoutID(layoutId = R.layout.item_order_detail_group_group)
class OrderDetailGroupGroupViewHolder(values: Map<String, Any>, containerView: View) :
    MoreViewHolder<OrderDetailResponse.Group.SuspendedRoom>(values, containerView) {

    override fun bindData(data: OrderDetailResponse.Group.SuspendedRoom, payloads: List<Any>) {
        // Only roomName is written, into the key view. Every other view in the layout keeps
        // whatever it last held.
        containerView.findViewById<TextView>(R.id.key).text = data.roomName.toSafe()
    }
}
