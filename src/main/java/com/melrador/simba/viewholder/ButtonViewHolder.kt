/*
 * Binds a ButtonItem's label to a single button text view. That same view is registered as the
 * click target, so the adapter receives taps on the button itself.
 */
package com.melrador.simba.viewholder

import android.view.View
import android.widget.TextView

import com.melrador.saasapp.R
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID

@LayoutID(layoutId = R.layout.item_button)
class ButtonViewHolder(values: Map<String, Any>, containerView: View) : MoreViewHolder<ButtonItem>(values, containerView) {

    override fun bindData(data: ButtonItem, payloads: List<Any>) {
        containerView.findViewById<TextView>(R.id.tv_btn).text = data.text
        addOnClickListener(containerView.findViewById<TextView>(R.id.tv_btn))
    }

}
