/*
 * Binds a UserRelationBean to a relationship row. It loads headimg into the avatar, falling back
 * to the default avatar mipmap. It sets wechatName through setSpanText and marks selection by
 * swapping the row background.
 */
package com.melrador.simba.viewholder

import android.graphics.Color
import android.view.View
import com.melrador.commonlib.ex.toSafe
import com.melrador.saasapp.R
import com.melrador.simba.ex.setUrl
import com.melrador.simba.widget.message.setSpanText
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID
import kotlinx.android.synthetic.main.item_user_relationship.view.*

@LayoutID(layoutId = R.layout.item_user_relationship)
class RelationshipViewHolder(values: MutableMap<String, Any>, containerView: View) : MoreViewHolder<UserRelationBean>(values, containerView) {

    override fun bindData(data: UserRelationBean, payloads: List<Any>) {
        // Only the avatar view is registered as a click target, not the whole row.
        this.addOnClickListener(containerView.relationship_niv)
        containerView.relationship_niv.setUrl(data.headimg, R.mipmap.avatar_default)
        containerView.circle_name.setSpanText("${data.wechatName.toSafe()}")

        if (data.isSelect) {
            containerView.relationship_bg.setBackgroundResource(R.drawable.relationship_bg)
        } else {
            containerView.relationship_bg.setBackgroundColor(Color.TRANSPARENT)
        }
    }
}
