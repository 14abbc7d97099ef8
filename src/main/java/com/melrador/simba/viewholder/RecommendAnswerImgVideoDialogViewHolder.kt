/*
 * Binds one image or video thumbnail in the dialog's media list. It loads a center-cropped bitmap
 * with Glide, shows the play icon for any type other than 1 and passes the delete icon's clicks on
 * to the adapter.
 */
package com.melrador.simba.viewholder

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.melrador.commonlib.ex.hide
import com.melrador.commonlib.ex.show
import com.melrador.saasapp.R
import com.melrador.simba.bean.Media
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID

@LayoutID(layoutId = R.layout.item_plan_img_video_dialog)
class RecommendAnswerImgVideoDialogViewHolder(
    values: Map<String, Any>,
    containerView: View) :
    MoreViewHolder<Media>(values, containerView) {

    override fun bindData(data: Media, payloads: List<Any>) {
        // Type 2 loads url unchanged. Other types drop "!original" and append "!L-SMALL", so
        // "a.jpg!original" loads "a.jpg!L-SMALL".
        Glide.with(containerView.context)
            .asBitmap()
            .apply(RequestOptions()
            .frame(100).centerCrop())
            .load(if(data.mediaType==2)data.url else data.url?.replace("!original","")+"!L-SMALL")
            .into(containerView.findViewById(R.id.plan_item_img))
        // Only type 1 hides the play button; every other type shows it.
        if (data.mediaType == 1) {
            containerView.findViewById<ImageView>(R.id.video_bt).hide()
        } else containerView.findViewById<ImageView>(R.id.video_bt).show()

        addOnClickListener(containerView.findViewById(R.id.iv_delete))
    }
}
