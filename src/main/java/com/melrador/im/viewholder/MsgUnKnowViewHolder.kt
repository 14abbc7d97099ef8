/*
 * Shows a fallback bubble for an unsupported message type. The no_support string is formatted with
 * the message content, then set on the right bubble in the send block or the left bubble in the
 * receive block.
 */
package com.melrador.im.viewholder

import android.annotation.SuppressLint
import android.view.View
import com.cpiz.android.bubbleview.BubbleTextView
import com.melrador.imcore.impacket.packets.ChatBody
import com.melrador.imcore.msg.UnKnowMsgType
import com.melrador.saasapp.R
import com.melrador.simba.widget.message.setSpanText
import com.werb.library.link.LayoutID

@LayoutID(layoutId = R.layout.item_msg_unknow)
class MsgUnKnowViewHolder(mp:MutableMap<String,Any>, v: View) : BaseMsgViewHolder<UnKnowMsgType>(mp,v) {

    @SuppressLint("SetTextI18n")
    override fun onBind(data: UnKnowMsgType) {
        val tip = containerView.context.getString(R.string.no_support)
        // The resource string supplies the format pattern, and data.content fills its placeholder.
        val content = String.format(tip, data.content)
        (data as ChatBody).send {
            containerView.findViewById<BubbleTextView>(R.id.right_text).setSpanText(content)
        }.receive {
            containerView.findViewById<BubbleTextView>(R.id.left_text).setSpanText(content)
        }
    }

    override fun onLoad(data: UnKnowMsgType, payloads: List<Any>) {
    }

}
