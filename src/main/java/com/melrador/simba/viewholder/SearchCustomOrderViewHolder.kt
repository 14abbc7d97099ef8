/*
 * Renders one customer order as a search result row. bindData writes the order's display status
 * and project name into two text views, then styles the status badge from the numeric orderStatus.
 * The @LayoutID annotation links this holder to item_search_custom_order, so the list can inflate
 * the matching row. Nothing is kept between binds: every call resets both texts, the badge text
 * colour and the badge background. This matters because RecyclerView reuses holders for different
 * orders.
 */
package com.melrador.simba.viewholder

import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.melrador.commonlib.ex.toSafe
import com.melrador.saasapp.R
import com.melrador.simba.api.domain.CustomerOrder
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID

@LayoutID(layoutId = R.layout.item_search_custom_order)
class SearchCustomOrderViewHolder(values: Map<String, Any>, containerView: View) :
    MoreViewHolder<CustomerOrder>(values, containerView) {
    override fun bindData(data: CustomerOrder, payloads: List<Any>) {
        containerView.findViewById<TextView>(R.id.custom_state).text = data.displayOrderStatus.toSafe()
        containerView.findViewById<TextView>(R.id.user_desc).text = data.displayProjectName.toSafe()
        // The order status picks the text colour and background of the state badge
        when (data.orderStatus.toSafe()) {
            // Statuses 2, 3 and 13 share one style. Each branch pairs a parsed text colour with
            // the drawable whose name carries the same hex value.
            2, 3, 13 -> {
                containerView.findViewById<TextView>(R.id.custom_state)
                    .setTextColor(android.graphics.Color.parseColor("#bbbbbb"))
                containerView.findViewById<TextView>(R.id.custom_state).background =
                    ContextCompat.getDrawable(containerView.context, R.drawable.order_bg_bbbbbb)
            }
            14, 15 -> {
                containerView.findViewById<TextView>(R.id.custom_state)
                    .setTextColor(android.graphics.Color.parseColor("#549f2c"))
                containerView.findViewById<TextView>(R.id.custom_state).background =
                    ContextCompat.getDrawable(containerView.context, R.drawable.order_bg_549f2c)
            }
            16 -> {
                containerView.findViewById<TextView>(R.id.custom_state)
                    .setTextColor(android.graphics.Color.parseColor("#0154f2"))
                containerView.findViewById<TextView>(R.id.custom_state).background =
                    ContextCompat.getDrawable(containerView.context, R.drawable.order_bg_0154f2)
            }
            17 -> {
                containerView.findViewById<TextView>(R.id.custom_state)
                    .setTextColor(android.graphics.Color.parseColor("#27b8f3"))
                containerView.findViewById<TextView>(R.id.custom_state).background =
                    ContextCompat.getDrawable(containerView.context, R.drawable.order_bg_27b8f3)
            }
            else -> {
                // Any status not listed above falls back to this style, so every bind sets the
                // badge. A recycled row never keeps the previous order's colours.
                containerView.findViewById<TextView>(R.id.custom_state)
                    .setTextColor(android.graphics.Color.parseColor("#4480f3"))
                containerView.findViewById<TextView>(R.id.custom_state).background =
                    ContextCompat.getDrawable(containerView.context, R.drawable.order_bg_4480f3)
            }
        }
    }

}
