/*
 * Shows a RespBody's msg in the tip TextView and hides the view when msg is empty after toSafe, so
 * an empty response leaves no visible text.
 */
package com.melrador.im.viewholder

import android.view.View
import android.widget.TextView
import com.melrador.commonlib.ex.hide
import com.melrador.commonlib.ex.show
import com.melrador.commonlib.ex.toSafe
import com.melrador.imcore.impacket.packets.RespBody
import com.melrador.saasapp.R
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID

@LayoutID(layoutId = R.layout.item_msg_resp)
class TextErrorViewHolder(mp: Map<String, Any>, v: View) : MoreViewHolder<RespBody>(mp, v) {
    override fun bindData(data: RespBody, payloads: List<Any?>) {
        if (data.msg.toSafe().isEmpty()) {
            containerView.findViewById<TextView>(R.id.tip_tv).hide()
        } else {
            containerView.findViewById<TextView>(R.id.tip_tv).show()
            // This branch runs only when msg was non-empty after toSafe.
            containerView.findViewById<TextView>(R.id.tip_tv).text = data.msg
        }
    }
}
