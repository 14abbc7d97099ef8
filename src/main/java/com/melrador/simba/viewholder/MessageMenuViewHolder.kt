/*
 * Binds a MsMenu entry to a menu bubble by resolving its string resource for the label. The whole
 * row is registered for both clicks and long clicks.
 */
package com.melrador.simba.viewholder

import android.view.View
import android.widget.TextView

import com.melrador.saasapp.R
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID

@LayoutID(layoutId = R.layout.item_message_menu)
class MessageMenuViewHolder(values: Map<String, Any>, containerView: View) : MoreViewHolder<MsMenu>(values, containerView) {

    override fun bindData(data: MsMenu, payloads: List<Any>) {
        // resId must name a string resource, otherwise getString throws.
        containerView.findViewById<TextView>(R.id.bubble).text = containerView.resources.getString(data.resId)
        addOnClickListener(containerView)
        addOnLongClickListener(containerView)
    }

}
