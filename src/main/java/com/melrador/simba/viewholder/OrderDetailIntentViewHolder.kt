/*
 * Binds the customer-intent row. It shows the fixed "客户意向" label and the chosen intentText, or
 * "未选择" (not selected) when that text is null.
 */
package com.melrador.simba.viewholder

import android.view.View
import android.widget.TextView

import com.melrador.saasapp.R
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID

@LayoutID(layoutId = R.layout.item_order_intent_normal)
class OrderDetailIntentViewHolder(values: Map<String, Any>, containerView: View) :
    MoreViewHolder<OrderIntent>(values, containerView) {

    override fun bindData(data: OrderIntent, payloads: List<Any>) {
        containerView.findViewById<TextView>(R.id.key).text = "客户意向"
        containerView.findViewById<TextView>(R.id.value).text = data.intentText ?: "未选择"
        // The whole row is clickable.
        addOnClickListener(containerView)
    }
}
