/*
 * Binds a Picture as a plain image tile in the shared item_plan_img_video layout. The check box
 * and video button are hidden, and the image is center-cropped and loaded from the picture's url
 * with Glide.
 */
package com.melrador.simba.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.melrador.commonlib.ex.hide
import com.melrador.saasapp.R
import com.melrador.simba.bean.Picture
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID
import com.zhihu.matisse.internal.ui.widget.CheckView

@LayoutID(layoutId = R.layout.item_plan_img_video)
class OrderRecordImgViewHolder(values: Map<String, Any>, containerView: View) : MoreViewHolder<Picture>(values, containerView) {

    override fun bindData(data: Picture, payloads: List<Any>) {
        containerView.findViewById<CheckView>(R.id.plan_check).hide()

        containerView.findViewById<ImageView>(R.id.plan_item_img).scaleType = ImageView.ScaleType.CENTER_CROP
        Glide.with(containerView.context).load(data.url).into(containerView.findViewById<ImageView>(R.id.plan_item_img))

        containerView.findViewById<ImageView>(R.id.video_bt).hide()

        // The whole rl_item row is passed to the base class's addOnClickListener, so taps on the
        // tile are reported through it.
        addOnClickListener(containerView.findViewById<LinearLayout>(R.id.rl_item))
    }
}
