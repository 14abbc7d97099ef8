/*
 * Shows an OrderStatusTitle as a single heading row by writing its name into tv_order_status_title
 * of the item_order_status_title layout; nothing else in the row is changed.
 */
package com.melrador.simba.viewholder

import android.view.View
import android.widget.TextView
import com.melrador.saasapp.R
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID

@LayoutID(layoutId = R.layout.item_order_status_title)
class OrderStatusTitleViewHolder(values: Map<String, Any>, containerView: View) : MoreViewHolder<OrderStatusTitle>(values, containerView) {
    override fun bindData(data: OrderStatusTitle, payloads: List<Any>) {
        containerView.findViewById<TextView>(R.id.tv_order_status_title).text = data.name
    }
}
