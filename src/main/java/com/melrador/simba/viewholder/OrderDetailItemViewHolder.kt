/*
 * Binds a plain key/value row of an order-detail group, writing key and value into their text
 * views.
 */
package com.melrador.simba.viewholder

import android.view.View
import android.widget.TextView

import com.melrador.commonlib.ex.toSafe
import com.melrador.saasapp.R
import com.melrador.simba.api.domain.OrderDetailResponse
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID

@LayoutID(layoutId = R.layout.item_order_detail_normal)
class OrderDetailItemViewHolder(values: Map<String, Any>, containerView: View) :
    MoreViewHolder<OrderDetailResponse.Group.Item>(values, containerView) {
    override fun bindData(data: OrderDetailResponse.Group.Item, payloads: List<Any>) {
        containerView.findViewById<TextView>(R.id.key).text = data.key.toSafe()
        containerView.findViewById<TextView>(R.id.value).text = data.value.toSafe()
        // The entire row is registered with addOnClickListener, so taps are handled by the
        // adapter's click listener rather than inside this holder.
        addOnClickListener(containerView)
    }
}
