/*
 * Renders the row shown after a message is recalled. onBind casts the message to ChatBody and sets
 * the tip text in the send or receive block. It shows the re-edit link only for a sent recall that
 * passes the extra-field and age checks. onLoad does nothing.
 */
package com.melrador.im.viewholder

import android.view.View
import android.widget.TextView
import com.melrador.commonlib.ex.hide
import com.melrador.commonlib.ex.isNotNull
import com.melrador.commonlib.ex.show
import com.melrador.imcore.impacket.packets.ChatBody
import com.melrador.imcore.msg.RegretMsgType
import com.melrador.saasapp.R
import com.werb.library.link.LayoutID

@LayoutID(layoutId = R.layout.item_msg_regret)
class MsgTagViewHolder(mp: MutableMap<String, Any>, v: View) :
    BaseMsgViewHolder<RegretMsgType>(mp, v) {

    override fun onLoad(data: RegretMsgType, payloads: List<Any>) {

    }

    override fun onBind(data: RegretMsgType) {
        // The cast throws ClassCastException if the message is not a ChatBody, and it smart-casts
        // data for the send and receive calls below.
        data as ChatBody
        data.send {
            containerView.findViewById<TextView>(R.id.tip_tv).text = "你撤回了一条消息"
        }.receive {
            containerView.findViewById<TextView>(R.id.tip_tv).text = "客户撤回了一条消息"
        }

        // The link is hidden on every bind, so a recycled row never keeps a link shown for an
        // earlier message.
        containerView.findViewById<TextView>(R.id.tip_edit).hide()

        // Re-editing is offered for a sent text recall within five minutes
        data.send {
            if (data.getExString("regetMsgType") == "1.0" && data.getExString("regetMsgContent").isNotNull()) {
                val now = System.currentTimeMillis()
                // 300000 ms is five minutes. A recall created 299 s ago still shows the link; one
                // created 301 s ago does not.
                if (now - data.createTime < 300000) {
                    containerView.findViewById<TextView>(R.id.tip_edit).text = "重新编辑"
                    containerView.findViewById<TextView>(R.id.tip_edit).show()
                }
            }
        }

        addOnClickListener(containerView.findViewById<TextView>(R.id.tip_edit))
    }



}
