/*
 * Renders one OrderStatus as a row of item_order_status: the status name goes into status_tv and
 * the whole row is registered for clicks.
 */
package com.melrador.simba.viewholder

import android.view.View
import com.melrador.commonlib.ex.toSafe
import com.melrador.saasapp.R
import com.melrador.simba.bean.OrderStatus
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID
import kotlinx.android.synthetic.main.item_order_status.view.*

@LayoutID(layoutId = R.layout.item_order_status)
class OrderStatusViewHolder(values: MutableMap<String, Any>, containerView: View) : MoreViewHolder<OrderStatus>(values, containerView) {

    override fun bindData(data: OrderStatus, payloads: List<Any>) {

        containerView.status_tv.text = data.orderStatusName.toSafe()
        // Selection lives on the data, so changing the highlighted status means updating isSelect
        // and rebinding.
        containerView.status_tv.isSelected = data.isSelect

        super.addOnClickListener(containerView)
    }
}
