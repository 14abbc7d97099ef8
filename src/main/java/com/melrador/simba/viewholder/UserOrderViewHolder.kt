/*
 * Binds an order row that shows project name and house info and has three tappable areas. The
 * order and contract areas are registered for clicks on every bind. The apartment area depends on
 * whether houseLayout passes isNull: if it does, the icon and label are greyed out and clicks are
 * disabled; otherwise the area is coloured and clickable.
 */
package com.melrador.simba.viewholder

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.melrador.commonlib.ex.isNull
import com.melrador.commonlib.ex.toSafe
import com.melrador.saasapp.R
import com.melrador.simba.api.domain.OrderListResponse
import com.melrador.simba.widget.SimbaITypeface
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.view.IconicsImageView
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID

/**
 * 简述:用户与订单 viewholder
 */
@LayoutID(layoutId = R.layout.item_user_order)
class UserOrderViewHolder(values: MutableMap<String, Any>, containerView: View) : MoreViewHolder<OrderListResponse.Order>(values, containerView) {
    override fun bindData(data: OrderListResponse.Order, payloads: List<Any>) {

        containerView.findViewById<TextView>(R.id.project_name).text = data.projectName.toSafe()

        containerView.findViewById<TextView>(R.id.project_no).text = data.houseInfo.toSafe()

        // Registered on every bind regardless of order state, unlike the apartment area below.
        containerView.findViewById<RelativeLayout>(R.id.user_order_item_bg).apply {
            addOnClickListener(this)
        }
        containerView.findViewById<RelativeLayout>(R.id.user_contract_item_bg).apply {
            addOnClickListener(this)
        }
        // Both branches set the icon, the label colour and the listener, so a recycled row never
        // keeps the other state's look or click behaviour.
        if (data.houseLayout.isNull()){
            containerView.findViewById<RelativeLayout>(R.id.user_apartment_item_bg).apply {
                // An empty listener overwrites any listener from an earlier bind, so taps on this
                // area do nothing for an order without a layout.
                setOnClickListener { }
            }
            // The huxingtu icon is rebuilt on each bind, tinted _d9d9d9 with the label in _d6d6d6,
            // to mark the area unavailable.
            containerView.findViewById<IconicsImageView>(R.id.huxingtu).setIcon(IconicsDrawable(containerView.context).icon(SimbaITypeface.Icon.huxingtu).color(containerView.context.resources.getColor(R.color._d9d9d9)))
            containerView.findViewById<TextView>(R.id.apartment_tv).setTextColor(containerView.context.resources.getColor(R.color._d6d6d6))
        }else{
            containerView.findViewById<TextView>(R.id.apartment_tv).setTextColor(containerView.context.resources.getColor(R.color._888888))
            // The enabled state uses the _4c4c4c icon tint and the _888888 label colour set just
            // above.
            containerView.findViewById<IconicsImageView>(R.id.huxingtu).setIcon(IconicsDrawable(containerView.context).icon(SimbaITypeface.Icon.huxingtu).color(containerView.context.resources.getColor(R.color._4c4c4c)))
            containerView.findViewById<RelativeLayout>(R.id.user_apartment_item_bg).apply {
                addOnClickListener(this)
            }
        }

    }
}
