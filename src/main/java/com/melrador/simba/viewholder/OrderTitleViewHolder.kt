/*
 * Fills an item_estate_pro row from one OrderListResponse.Order: a grade icon, an optional
 * intention-level label, a combined status, project and house summary, and the customer name, then
 * registers the row for clicks.
 */
package com.melrador.simba.viewholder

import android.text.Html
import android.view.View
import com.melrador.commonlib.ex.hide
import com.melrador.commonlib.ex.isNull
import com.melrador.commonlib.ex.show
import com.melrador.commonlib.ex.toSafe
import com.melrador.saasapp.R
import com.melrador.simba.api.domain.OrderListResponse
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID
import kotlinx.android.synthetic.main.item_estate_pro.view.*

@LayoutID(layoutId = R.layout.item_estate_pro)
class OrderTitleViewHolder(values: MutableMap<String, Any>, containerView: View) : MoreViewHolder<OrderListResponse.Order>(values, containerView) {

    override fun bindData(data: OrderListResponse.Order, payloads: List<Any>) {
        // gradeId selects the icon as listed, and any other value, such as 5 or -1, falls through
        // to level_bronze.
        containerView.level_bronze.setImageResource(when (data.gradeId) {
            0 -> R.mipmap.level_normal
            1 -> R.mipmap.level_gold
            2 -> R.mipmap.level_platinum
            3 -> R.mipmap.level_diamonds
            4 -> R.mipmap.level_silver
            else -> R.mipmap.level_bronze
        })

        // The label and its description are toggled together, so both are visible only when an
        // intention level name is present.
        if (data.intentionLevelName.isNull()) {
            containerView.intent_level.hide()
            containerView.intent_level_des.hide()
        } else {
            containerView.intent_level.show()
            containerView.intent_level_des.show()
            containerView.intent_level.text = data.intentionLevelName
        }

        containerView.house_info.hide()
        // The status name is wrapped in bold monospace tags; for example, status Paid, project A
        // and house B render as a bold Paid | A with B on the next line.
        containerView.user_des.text = Html.fromHtml("<b><tt>${data.orderStatusName.toSafe()}</tt></b> | ${data.projectName.toSafe()}<br>${data.houseInfo.toSafe()}")
        containerView.tv_user_name.text = data.customerName.toSafe()

        super.addOnClickListener(containerView)
    }
}
