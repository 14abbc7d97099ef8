/*
 * Binds an OrderDetailResponse into the shared item_estate_pro row layout as an order header, with
 * a grade badge, the order number, and the project name above the house info. The layout is
 * shared, so bindData also hides several views this header does not use.
 */
package com.melrador.simba.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.melrador.commonlib.ex.hide
import com.melrador.commonlib.ex.show
import com.melrador.commonlib.ex.toSafe
import com.melrador.saasapp.R
import com.melrador.simba.api.domain.OrderDetailResponse
import com.mikepenz.iconics.view.IconicsImageView
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID

@LayoutID(layoutId = R.layout.item_estate_pro)
class OrderDetailTitleViewHolder(values: Map<String, Any>, containerView: View) : MoreViewHolder<OrderDetailResponse>(values, containerView) {

    override fun bindData(data: OrderDetailResponse, payloads: List<Any>) {
        containerView.findViewById<ImageView>(R.id.level_bronze)
                .setImageResource(when(data.gradeId) {
                    0 -> R.mipmap.level_normal
                    1 -> R.mipmap.level_gold
                    2 -> R.mipmap.level_platinum
                    3 -> R.mipmap.level_diamonds
                    4 -> R.mipmap.level_silver
                    else -> R.mipmap.level_bronze
                })

        containerView.findViewById<TextView>(R.id.order_num).show()
        containerView.findViewById<TextView>(R.id.order_num).text = "订单号：${data.orderNum.toSafe()}"

        // These views are part of the shared layout and are hidden so the header shows only the
        // badge, the order number and the description.
        containerView.findViewById<IconicsImageView>(R.id.sim_fanhui).hide()
        containerView.findViewById<TextView>(R.id.intent_level).hide()
        containerView.findViewById<TextView>(R.id.intent_level_des).hide()
        containerView.findViewById<View>(R.id.estate_space).hide()
        containerView.findViewById<TextView>(R.id.house_info).hide()

        containerView.findViewById<TextView>(R.id.user_des).text = data.projectName.toSafe() + "\n" + data.houseInfo.toSafe()

    }
}
