package com.melrador.simba.viewholder

import android.view.View
import android.widget.TextView
import com.melrador.commonlib.ex.hide
import com.melrador.commonlib.ex.show
import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.view.NiceImageView
import com.melrador.imcore.db.IMDataBase
import com.melrador.saasapp.R
import com.melrador.simba.ex.setUrl
import com.melrador.simba.greendao.ChatSessionEntity
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID

/**
 * Chat session row: avatar, name, order status and unread count; the whole row is registered for
 * clicks.
 */
@LayoutID(layoutId = R.layout.item_chat_list)
class ChatListViewHolder(values: MutableMap<String, Any>, containerView: View) :
    MoreViewHolder<ChatSessionEntity>(values, containerView) {

    override fun bindData(data: ChatSessionEntity, payloads: List<Any>) {
        containerView.findViewById<NiceImageView>(R.id.chat_logo).setUrl(data.headImg, R.mipmap.avatar_default)
        containerView.findViewById<TextView>(R.id.chat_title).text = data.sessionName
        containerView.findViewById<TextView>(R.id.tv_status).text = data.orderStatusDesc
        val unread = containerView.findViewById<TextView>(R.id.chat_unread)
        // The count is the peer's unread messages in the IM database, so a bind after a new message
        // or after reading shows it. Every state is set on each bind, so a reused row shows no count
        // of the session before.
        val unReadCount = IMDataBase.queryOneUnRead(data.toImAccount.toSafe())
        if (unReadCount > 0) {
            unread.text = unReadCount.toString()
            unread.show()
        } else {
            unread.hide()
        }
        addOnClickListener(containerView)
    }
}
