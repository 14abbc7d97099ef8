/*
 * Renders one project in the calculator's project list, with "--" and empty-string fallbacks for a
 * missing name or house info. A row is highlighted when its orderNum equals the "selectOrderNum"
 * entry of the values map given to the holder.
 */
package com.melrador.simba.viewholder

import android.view.View
import android.widget.TextView

import com.melrador.saasapp.R
import com.melrador.simba.api.domain.OrderListResponse
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID

/**
 *@Description：计算器项目列表
 */

@LayoutID(layoutId = R.layout.item_calculator_project)
class CalculatorProjectViewHolder(values: Map<String, Any>, containerView: View) : MoreViewHolder<OrderListResponse.Order>(values, containerView) {

    override fun bindData(data: OrderListResponse.Order, payloads: List<Any>) {
        containerView.findViewById<TextView>(R.id.text).text = data.projectName ?: "--"
        containerView.findViewById<TextView>(R.id.desc).text = data.houseInfo ?: ""

        // The comparison uses Kotlin equality against the map entry; a missing key yields null, so
        // that check matches only an order whose orderNum is also null.
        if (data.orderNum == values["selectOrderNum"]){

            // Both branches set colours because reused rows must drop an earlier highlight.
            containerView.findViewById<TextView>(R.id.text).setTextColor(containerView.resources.getColor(R.color._04C161))
            containerView.findViewById<TextView>(R.id.desc).setTextColor(containerView.resources.getColor(R.color._04C161))
        }else{
            containerView.findViewById<TextView>(R.id.text).setTextColor(containerView.resources.getColor(R.color._181818))
            containerView.findViewById<TextView>(R.id.desc).setTextColor(containerView.resources.getColor(R.color._181818))
        }
        addOnClickListener(containerView)
    }

}
