/*
 * Shows the add-image tile in the publish image list and hands clicks on its button to the
 * holder's shared click handling.
 */
package com.melrador.simba.viewholder

import android.view.View
import android.widget.ImageView
import com.melrador.saasapp.R
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID

@LayoutID(layoutId = R.layout.item_publish_img_add)
class PublishImgAddViewHolder(values: Map<String, Any>, override val containerView: View) :
    MoreViewHolder<ImgAddBean>(values, containerView) {
    override fun bindData(data: ImgAddBean, payloads: List<Any>) {
        // The listener is registered on every bind, so a recycled tile stays clickable.
        addOnClickListener(containerView.findViewById<ImageView>(R.id.add_img))
    }
}
