/*
 * Shows a ChangeWxMsgType message's content as one line of tip text, with no click handling, and
 * onLoad leaves the view untouched.
 */
package com.melrador.im.viewholder

import android.view.View
import android.widget.TextView
import com.melrador.imcore.msg.ChangeWxMsgType
import com.melrador.saasapp.R
import com.werb.library.link.LayoutID

@LayoutID(layoutId = R.layout.item_msg_change_wx)
class MsgChangeWxViewHolder(mp: Map<String, Any>, v: View) :
    BaseMsgViewHolder<ChangeWxMsgType>(mp, v) {

    override fun onBind(data: ChangeWxMsgType) {
        containerView.findViewById<TextView>(R.id.tip_tv).text = data.content
    }

    override fun onLoad(data: ChangeWxMsgType, payloads: List<Any>) {

    }
}
