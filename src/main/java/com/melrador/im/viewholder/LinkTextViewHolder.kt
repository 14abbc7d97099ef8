/*
 * Renders a link message in the received or sent chat bubble as a title plus a second line. When
 * both title and URL are null, it falls back to the fileName and description extras. Titles
 * containing the group-chat marker get a fixed not-supported notice and inert bubbles. Other
 * titles register bubble taps with the adapter. Long presses are registered on both bubbles in
 * every case.
 */
package com.melrador.im.viewholder

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.gson.Gson
import com.melrador.commonlib.ex.isNull
import com.melrador.commonlib.utils.LogUtils
import com.melrador.imcore.msg.LinkTextMsgType
import com.melrador.saasapp.R
import com.werb.library.link.LayoutID

@LayoutID(layoutId = R.layout.item_msg_img_text_link)
class LinkTextViewHolder(mp: Map<String, Any>, v: View) :
    BaseMsgViewHolder<LinkTextMsgType>(mp, v) {

    override fun onBind(data: LinkTextMsgType) {
        LogUtils.httpLog("----->" + "datalink" + Gson().toJson(data))
        var title = data.title;
        // The second line starts as the URL itself, so a normal link shows its address under the
        // title.
        var desc = data.url
        if (title.isNull() && desc.isNull()) {
            title = data.getExString("fileName")
            desc = data.getExString("description")

        }
        data.receive {
            containerView.findViewById<TextView>(R.id.left_link_title).text = title
            containerView.findViewById<TextView>(R.id.left_link).text = desc
        }.send {
            containerView.findViewById<TextView>(R.id.right_link_title).text = title
            containerView.findViewById<TextView>(R.id.right_link).text = desc
        }


        // Both bubbles' second lines are overwritten whatever the direction. The empty listeners
        // replace any handler the recycled view already had, so taps do nothing.
        if (title.contains("群聊")) {
            containerView.findViewById<TextView>(R.id.right_link).text = "此版本暂不支持，请微信处理"
            containerView.findViewById<TextView>(R.id.left_link).text = "此版本暂不支持，请微信处理"
            containerView.findViewById<RelativeLayout>(R.id.bubble_left).setOnClickListener { }
            containerView.findViewById<RelativeLayout>(R.id.bubble_right).setOnClickListener { }
        } else {
            addOnClickListener(containerView.findViewById<RelativeLayout>(R.id.bubble_right))
            addOnClickListener(containerView.findViewById<RelativeLayout>(R.id.bubble_left))
        }

        addOnLongClickListener(containerView.findViewById<RelativeLayout>(R.id.bubble_right))
        addOnLongClickListener(containerView.findViewById<RelativeLayout>(R.id.bubble_left))
    }

    override fun onLoad(data: LinkTextMsgType, payloads: List<Any>) {

    }
}
