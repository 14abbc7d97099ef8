/*
 * Binds the follow-up record row: the fixed label "跟进记录" and the record count.
 */
package com.melrador.simba.viewholder

import android.view.View
import android.widget.TextView

import com.melrador.saasapp.R
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID

@LayoutID(layoutId = R.layout.item_order_record_count)
class OrderDetailRecordViewHolder(values: Map<String, Any>, containerView: View) :
    MoreViewHolder<OrderRecordBean>(values, containerView) {

    override fun bindData(data: OrderRecordBean, payloads: List<Any>) {
        containerView.findViewById<TextView>(R.id.key).text = "跟进记录"
        // The number is shown as plain digits, for example a recordCount of 3 displays "3".
        containerView.findViewById<TextView>(R.id.value).text = data.recordCount.toString()
        addOnClickListener(containerView)
    }
}
