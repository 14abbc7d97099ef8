/*
 * Binds one system notice line as a key/value pair: the title plus a colon goes in the key view
 * and the content in the value view. No click handling is added.
 */
package com.melrador.simba.viewholder

import android.view.View
import android.widget.TextView

import com.melrador.commonlib.ex.toSafe
import com.melrador.saasapp.R
import com.melrador.simba.bean.SystemNoticationExBean
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID

@LayoutID(layoutId = R.layout.item_msg_system_item)
class ItemMsgSystemNoticationViewHolder constructor(mp: Map<String, Any>, v: View) : MoreViewHolder<SystemNoticationExBean.Item>(mp, v) {
    override fun bindData(data: SystemNoticationExBean.Item, payloads: List<Any>) {
        // Title "Status" and content "Done" render as "Status:" and "Done"; toSafe runs on each
        // value before formatting.
        containerView.findViewById<TextView>(R.id.item_system_key).text = "${data.title.toSafe()}:"
        containerView.findViewById<TextView>(R.id.item_system_value).text = "${data.content.toSafe()}"
    }

}
