/*
 * Shows one ChatGroupMember in a row: Glide loads headImgUrl into chat_logo and nickName fills the
 * name text. This holder registers no click listener.
 */
package com.melrador.simba.viewholder

import android.view.View
import android.widget.TextView

import com.bumptech.glide.Glide
import com.melrador.commonlib.view.NiceImageView
import com.melrador.saasapp.R
import com.melrador.simba.bean.ChatGroupMember
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID

@LayoutID(layoutId = R.layout.item_group_member)
class ChatGroupMemberViewHolder(values: MutableMap<String, Any>, containerView: View)
    : MoreViewHolder<ChatGroupMember>(values, containerView) {

    override fun bindData(data: ChatGroupMember, payloads: List<Any>) {
        // Glide is given the view's Context rather than the view, so the load follows that
        // Context's lifecycle.
        Glide.with(containerView.context)
                .load(data.headImgUrl)
                .into(containerView.findViewById<NiceImageView>(R.id.chat_logo))
        containerView.findViewById<TextView>(R.id.name).text = data.nickName
    }
}
