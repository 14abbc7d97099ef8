/*
 * Binds one key and value pair of an order's people as a name and value row. Tapping the value
 * opens a NumPhoneDialog for that value when the view's context is an Activity. It then sends a
 * click tracking event whose label records which number was picked.
 */
package com.melrador.simba.viewholder

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.melrador.commonlib.ex.toSafe
import com.melrador.saasapp.R
import com.melrador.simba.api.domain.OrderListResponse
import com.melrador.simba.tracker.trackerClickEvent
import com.melrador.simba.widget.numdialog.NumPhoneDialog
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID

@LayoutID(layoutId = R.layout.item_order_normal)
class OrderPersonViewHolder(values: Map<String, Any>, containerView: View) : MoreViewHolder<OrderListResponse.Order.Person>(values, containerView) {
    override fun bindData(data: OrderListResponse.Order.Person, payloads: List<Any>) {

        containerView.findViewById<TextView>(R.id.name).text = data.key.toSafe()
        containerView.findViewById<TextView>(R.id.value).text = data.value.toSafe()
        containerView.findViewById<TextView>(R.id.value).setOnClickListener {
            // Keys containing 区域运营 open the dialog with mode 2, and every other key uses mode 3;
            // the label text differs to match.
            val element = if (data.key.toSafe().indexOf("区域运营") != -1) {
                // Without an Activity no dialog is created, so the label stays empty, but the
                // tracking event below still fires.
                if (!(containerView.context is Activity)) {
                    ""
                } else {
                    NumPhoneDialog().create(containerView.context as Activity, data.value.toSafe(), 2).show()
                    "选中手机号：区域运营-${data.value.toSafe()}"
                }
            } else {
                if (!(containerView.context is Activity)) {
                    ""
                } else {
                    NumPhoneDialog().create(containerView.context as Activity, data.value.toSafe(), 3).show()
                    "选中手机号：艾师傅-${data.value.toSafe()}"
                }
            }

            trackerClickEvent("点击号码", "显示号码弹框", element, pageName = "客户详情页")
        }

    }
}
