/*
 * Binds a media item in a circle post's multi-image layout. Only the thumb is loaded, through
 * setUrl, with no size calculation, and the image view itself is the click target.
 */
package com.melrador.simba.viewholder

import android.view.View
import android.widget.ImageView

import com.melrador.saasapp.R
import com.melrador.simba.api.domain.CircleListResponse
import com.melrador.simba.ex.setUrl
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID

@LayoutID(layoutId = R.layout.item_circle_img_other)
class CircleImgViewHolder(values: MutableMap<String, Any>, containerView: View)
    : MoreViewHolder<CircleListResponse.CircleItem.Description.Media>(values, containerView) {

    override fun bindData(data: CircleListResponse.CircleItem.Description.Media,
                          payloads: List<Any>) {
        // Unlike the single-image holder, type and size are ignored here, so every item shows its
        // thumb, including type "6".
        containerView.findViewById<ImageView>(R.id.circle_img_other).setUrl(data.thumb)
        addOnClickListener(containerView.findViewById<ImageView>(R.id.circle_img_other))
    }
}
