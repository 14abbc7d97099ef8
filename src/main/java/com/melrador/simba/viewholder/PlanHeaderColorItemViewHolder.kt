/*
 * Binds a Label chip that shows labelName and forwards its taps through the holder's click
 * registration. It then styles the chip as selected or unselected.
 */
package com.melrador.simba.viewholder

import android.view.View
import android.widget.TextView

import com.melrador.saasapp.R
import com.melrador.simba.api.domain.Label
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID

@LayoutID(layoutId = R.layout.fragment_plan_header_item)
class PlanHeaderColorItemViewHolder(values: MutableMap<String, Any>, containerView: View) : MoreViewHolder<Label>(values, containerView) {
    override fun bindData(data: Label, payloads: List<Any>) {
        containerView.findViewById<TextView>(R.id.plan_header_item_tv).text = data.labelName
        // Registering the TextView lets the adapter's click listener receive taps on the chip. The
        // adapter owner must then update isSelect and rebind the item.
        addOnClickListener(containerView.findViewById<TextView>(R.id.plan_header_item_tv))
        // Both branches set the background and the text colour. This way a recycled holder never
        // keeps the styling of a previously selected label.
        if (data.isSelect) {
            containerView.findViewById<TextView>(R.id.plan_header_item_tv).setBackgroundResource(R.drawable.green_circle_bg)
            containerView.findViewById<TextView>(R.id.plan_header_item_tv).setTextColor(containerView.resources.getColor(com.melrador.R.color.colorAccent))
        } else {
            containerView.findViewById<TextView>(R.id.plan_header_item_tv).setTextColor(containerView.resources.getColor(R.color._333333))
            containerView.findViewById<TextView>(R.id.plan_header_item_tv).setBackgroundResource(com.melrador.R.color.transparent)
        }
    }
}
