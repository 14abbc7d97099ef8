/*
 * Shows one picked image in the publish list. It loads the Uri with Glide and passes clicks on
 * both the image and the delete button to the holder's shared click handling.
 */
package com.melrador.simba.viewholder

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.melrador.saasapp.R
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID

@LayoutID(layoutId = R.layout.item_publish_img)
class PublishImgViewHolder(values: Map<String, Any>, override val containerView: View) :
    MoreViewHolder<PublishImg>(values, containerView) {

    override fun bindData(data: PublishImg, payloads: List<Any>) {
        Glide.with(containerView.context).load(data.uri).into(
            containerView.findViewById<ImageView>(R.id.publish_img)
        )
        // Both views are registered separately, so the click handler can tell an image tap from a
        // delete tap by the view's id.
        addOnClickListener(containerView.findViewById<ImageView>(R.id.publish_img))
        addOnClickListener(containerView.findViewById<ImageView>(R.id.btn_delete))
    }
}
