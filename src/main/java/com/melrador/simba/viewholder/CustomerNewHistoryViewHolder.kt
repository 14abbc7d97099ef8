/*
 * Shows a CustomerNewRecord as a name and a status label, where the label is always the fixed text
 * "待处理" whatever the record holds.
 */
package com.melrador.simba.viewholder

import android.view.View
import com.melrador.saasapp.R
import com.melrador.simba.bean.CustomerNewRecord
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID
import kotlinx.android.synthetic.main.item_customer_new_history.view.*

@LayoutID(layoutId = R.layout.item_customer_new_history)
class CustomerNewHistoryViewHolder(values: MutableMap<String, Any>,
                                containerView: View) :
        MoreViewHolder<CustomerNewRecord>(values, containerView) {
    override fun bindData(data: CustomerNewRecord, payloads: List<Any>) {
        containerView.name.text = data.name
        containerView.status.text = "待处理"
    }
}
