/*
 * Binds a ChatGroup row: the head image is set through the setUrl extension, the group name
 * becomes the title, and the whole row is registered as the click target.
 */
package com.melrador.simba.viewholder

import android.view.View
import android.widget.TextView

import com.melrador.commonlib.view.NiceImageView
import com.melrador.saasapp.R
import com.melrador.simba.bean.ChatGroup
import com.melrador.simba.ex.setUrl
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID

@LayoutID(layoutId = R.layout.item_chat_group)
class ChatGroupViewHolder (values: MutableMap<String, Any>, containerView: View)
    : MoreViewHolder<ChatGroup>(values, containerView) {

    override fun bindData(data: ChatGroup, payloads: List<Any>) {
        // Image loading for headimg is delegated entirely to the setUrl extension.
        containerView.findViewById<NiceImageView>(R.id.chat_logo).setUrl(data.headimg)
        containerView.findViewById<TextView>(R.id.chat_title).text = data.name
        addOnClickListener(containerView)
    }
}
