/*
 * Binds one selectable image or video thumbnail. It loads the thumbnail with Glide, shows the play
 * icon for types other than 1 and keeps a check mark in step with the Media item's isSelect flag.
 * A check click flips that flag in place on the model object the list holds.
 */
package com.melrador.simba.viewholder

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.melrador.commonlib.ex.hide
import com.melrador.commonlib.ex.show
import com.melrador.commonlib.utils.LogUtils
import com.melrador.saasapp.R
import com.melrador.simba.bean.Media
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID
import com.zhihu.matisse.internal.ui.widget.CheckView

@LayoutID(layoutId = R.layout.item_plan_img_video)
class RecommendAnswerImgVideoViewHolder(
    values: Map<String, Any>,
    containerView: View
) :
    MoreViewHolder<Media>(values, containerView) {

    override fun bindData(data: Media, payloads: List<Any>) {
        with(containerView){
            findViewById<CheckView>(R.id.plan_check).isChecked = data.isSelect
            LogUtils.httpLog("----->url = ${if(data.mediaType==2)data.url else data.url+"!L-SMALL"}")
            // Type 2 loads url as is. Other types get "!L-SMALL" appended without any "!original"
            // being removed first.
            Glide.with(containerView.context)
                .asBitmap()
                .apply(RequestOptions()
                .frame(100).centerCrop())
                .load(if(data.mediaType==2)data.url else data.url+"!L-SMALL")
                .into(findViewById(R.id.plan_item_img))

            if (data.mediaType==1){
                findViewById<ImageView>(R.id.video_bt).hide()
            }else findViewById<ImageView>(R.id.video_bt).show()

            findViewById<CheckView>(R.id.plan_check).isChecked = data.isSelect
            // Toggling writes to data, so the selection survives rebinding and can be read back
            // from the list by its owner.
            findViewById<CheckView>(R.id.plan_check).setOnClickListener {
                data.isSelect = !data.isSelect
                findViewById<CheckView>(R.id.plan_check).isChecked = data.isSelect
            }

            // Clicks on the whole row are passed on through addOnClickListener, apart from the
            // check toggle.
            addOnClickListener(findViewById(R.id.rl_item))
        }
    }
}
