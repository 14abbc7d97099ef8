/*
 * Binds a PlanHeaderItem chip the same way the Label chip holder does: name text, click
 * forwarding, and selected or unselected styling. Its only input is the item's name and isSelect
 * flag.
 */
package com.melrador.simba.viewholder

import android.view.View
import android.widget.TextView

import com.melrador.saasapp.R
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID

@LayoutID(layoutId = R.layout.fragment_plan_header_item)
class PlanHeaderItemViewHolder(values: MutableMap<String, Any>, containerView: View) : MoreViewHolder<PlanHeaderItem>(values, containerView) {
    override fun bindData(data: PlanHeaderItem, payloads: List<Any>) {
        containerView.findViewById<TextView>(R.id.plan_header_item_tv).text = data.name
        // The chip's taps go to the adapter's registered listener. That listener is expected to
        // flip isSelect and trigger a rebind.
        addOnClickListener(containerView.findViewById<TextView>(R.id.plan_header_item_tv))
        // Both properties are reset in each branch because holders are reused. A chip that was
        // selected before would otherwise keep the green background.
        if (data.isSelect) {
            containerView.findViewById<TextView>(R.id.plan_header_item_tv).setBackgroundResource(R.drawable.green_circle_bg)
            containerView.findViewById<TextView>(R.id.plan_header_item_tv).setTextColor(containerView.resources.getColor(com.melrador.R.color.colorAccent))
        } else {
            containerView.findViewById<TextView>(R.id.plan_header_item_tv).setBackgroundResource(com.melrador.R.color.transparent)
            containerView.findViewById<TextView>(R.id.plan_header_item_tv).setTextColor(containerView.resources.getColor(R.color._333333))
        }
    }
}
