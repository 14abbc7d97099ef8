/*
 * Binds an order-detail group header. It shows the group name, and the value label reads "收起"
 * (collapse) when isSelect is true and "展开" (expand) otherwise.
 */
package com.melrador.simba.viewholder

import android.view.View
import android.widget.TextView

import com.melrador.commonlib.ex.toSafe
import com.melrador.saasapp.R
import com.melrador.simba.api.domain.OrderDetailResponse
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID

@LayoutID(layoutId = R.layout.item_order_detail_group)
class OrderDetailGroupViewHolder(values: Map<String, Any>, containerView: View) :
    MoreViewHolder<OrderDetailResponse.Group>(values, containerView) {
    override fun bindData(data: OrderDetailResponse.Group, payloads: List<Any>) {
        containerView.findViewById<TextView>(R.id.key).text = data.name.toSafe()
        if (data.isSelect) {
            containerView.findViewById<TextView>(R.id.value).text = "收起"
        } else {
            containerView.findViewById<TextView>(R.id.value).text = "展开"
        }
        // Only the value label is registered for clicks, not the whole row. The label text changes
        // only when this holder is bound again with a different isSelect.
        addOnClickListener(containerView.findViewById<TextView>(R.id.value))

    }
}
