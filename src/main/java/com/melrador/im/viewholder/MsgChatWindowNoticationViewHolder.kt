/*
 * Shows a chat-window notification message as one line of tip text, with no click handling.
 */
package com.melrador.im.viewholder

import android.view.View
import android.widget.TextView
import com.melrador.imcore.msg.ChatWindowNoticationMsgType
import com.melrador.saasapp.R
import com.werb.library.link.LayoutID

@LayoutID(layoutId = R.layout.item_msg_chat_window)
class MsgChatWindowNoticationViewHolder(mp: Map<String, Any>, v: View) :
    BaseMsgViewHolder<ChatWindowNoticationMsgType>(mp, v) {

    override fun onBind(data: ChatWindowNoticationMsgType) {
        var content = data.content
        // A null content falls back to a fixed label meaning chat window notification, so the tip
        // text is always reset and a recycled row never keeps old text.
        if (content == null) {
            content = "聊天窗口通知"
        }
        containerView.findViewById<TextView>(R.id.tip_tv).text = content
    }

    override fun onLoad(data: ChatWindowNoticationMsgType, payloads: List<Any>) {

    }
}
