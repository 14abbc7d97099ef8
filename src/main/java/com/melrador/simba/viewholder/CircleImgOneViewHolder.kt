/*
 * Sizes and fills the single-media cell of a circle post. Type "6" shows the circle_play badge,
 * takes its dimensions from videoSize and fills the image with a black drawable. Any other type
 * hides the badge, uses size and loads thumb. The long side is always twice a 150dp base. The
 * short side keeps the aspect ratio unless the ratio exceeds 2, in which case it is capped at the
 * base.
 */
package com.melrador.simba.viewholder

import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.melrador.commonlib.ex.hide
import com.melrador.commonlib.ex.show
import com.melrador.commonlib.ex.toPx
import com.melrador.saasapp.R
import com.melrador.simba.api.domain.CircleListResponse
import com.melrador.simba.ex.setUrl
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID

@LayoutID(layoutId = R.layout.item_circle_img_one)
class CircleImgOneViewHolder(values: MutableMap<String, Any>, containerView: View)
    : MoreViewHolder<CircleListResponse.CircleItem.Description.Media>(values, containerView) {

    override fun bindData(data: CircleListResponse.CircleItem.Description.Media, payloads: List<Any>) {
        val size = if (data.type == "6") {
            containerView.findViewById<ImageView>(R.id.circle_play).show()
            data.videoSize
        } else {
            containerView.findViewById<ImageView>(R.id.circle_play).hide()
            data.size
        }

        // baseSize is 150dp in pixels, used as an Int here because x and y take it directly.
        val baseSize = 150.0f.toPx()
        // A null size skips the whole block, so the image keeps the layout size it already had,
        // which for a recycled cell is the previous item's.
        size?.apply {
            var x = 0
            var y = 0
            // Missing or zero dimensions size the view to 0 by 0. This also keeps the divisions
            // below from dividing by zero.
            if (this.width == null
                    || this.height == null
                    || this.width.toFloat() == 0.0f
                    || this.height.toFloat() == 0.0f) {
                x = 0
                y = 0
            }else {
                val width = this.width.toFloat()
                val height = this.height.toFloat()
                // In the landscape case the width becomes 2·baseSize. The height is scaled by the
                // same factor, for example 1200×800 with a 300px base gives a percent of 2, so the
                // view is 600×400. A ratio above 2 caps the height at baseSize instead.
                if (width > height) {
                    x = baseSize * 2
                    y = if (width / height > 2) {
                        baseSize
                    } else {
                        val percent = width / (baseSize * 2).toFloat()
                        val i = height / percent
                        i.toInt()
                    }
                } else {
                    // Portrait and square media mirror the case above with the height fixed at
                    // 2·baseSize. For example, 400×600 with a 300px base gives a percent of 1, so
                    // the view is 400×600, while 300×900 (ratio 3) gives a width of 300.
                    y = baseSize * 2
                    x = if (height / width > 2) {
                        baseSize
                    } else {
                        val percent = height / (baseSize * 2).toFloat()
                        val i = width / percent
                        i.toInt()
                    }
                }
            }
            // The safe calls skip sizing when the view has no layout params yet.
            containerView.findViewById<ImageView>(R.id.circle_img_one).let { imgView ->
                var para = imgView.layoutParams
                para?.height = y
                para?.width = x
                imgView.layoutParams = para
            }
        }

        // For type "6" the thumb is never loaded; the sized view is filled with the black drawable
        // instead.
        if (data.type == "6"){
            Glide.with(containerView.context).load(R.drawable.black)
                    .into(containerView.findViewById<ImageView>(R.id.circle_img_one))
        }else{
            containerView.findViewById<ImageView>(R.id.circle_img_one).setUrl(data.thumb)
        }
        addOnClickListener(containerView.findViewById<ImageView>(R.id.circle_img_one))
    }
}
