/*
 * Shows a CustomTime's time string in one text view after passing the nullable value through
 * toSafe, and sets no click handling.
 */
package com.melrador.simba.viewholder

import android.view.View
import com.melrador.commonlib.ex.toSafe
import com.melrador.saasapp.R
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID
import kotlinx.android.synthetic.main.item_customer_time.view.*

@LayoutID(layoutId = R.layout.item_customer_time)
class CustomTimeViewHolder(values: MutableMap<String, Any>,
                          containerView: View) :
        MoreViewHolder<CustomTime>(values, containerView) {
    override fun bindData(data: CustomTime, payloads: List<Any>) {
        containerView.custom_tv.text=data.time.toSafe()
    }
}
