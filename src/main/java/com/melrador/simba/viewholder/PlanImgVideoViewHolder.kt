/*
 * Binds one square media cell in a selectable grid. It sets the check state, fixes the cell size,
 * loads a thumbnail with Glide, and shows or hides the video_bt overlay by item type. Taps on the
 * check view and on the row are forwarded to the adapter, which owns the isSelect state shown
 * here.
 */
package com.melrador.simba.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.melrador.commonlib.ex.hide
import com.melrador.commonlib.ex.show
import com.melrador.commonlib.ex.toPx
import com.melrador.saasapp.R
import com.melrador.simba.api.domain.PlanImageListResponse
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID
import com.zhihu.matisse.internal.ui.widget.CheckView

@LayoutID(layoutId = R.layout.item_plan_img_video)
class PlanImgVideoViewHolder(values: MutableMap<String, Any>, containerView: View) : MoreViewHolder<PlanImageListResponse>(values, containerView) {
    override fun bindData(data: PlanImageListResponse, payloads: List<Any>) {
        containerView.findViewById<CheckView>(R.id.plan_check).setChecked(data.isSelect)
        // The root's layout params are overwritten on every bind. This keeps each cell at 120f
        // converted by toPx in both width and height, whatever the XML declares.
        var layoutParam = containerView.findViewById<RelativeLayout>(R.id.plan_item_root).layoutParams
        layoutParam.width = 120f.toPx()
        layoutParam.height = 120f.toPx()
        containerView.findViewById<RelativeLayout>(R.id.plan_item_root).layoutParams = layoutParam
        // frame(100) asks Glide for the frame at 100 microseconds when the source is a video.
        // centerCrop fills the square cell.
        Glide.with(containerView.context)
            .asBitmap().apply(RequestOptions().frame(100).centerCrop())
            .load(if (data.type == 2) data.url else data.url + "!L-SMALL").into(containerView.findViewById<ImageView>(R.id.plan_item_img))
        // Only type 1 hides video_bt, and every other type shows it. Both branches are set so that
        // recycled cells stay correct.
        if (data.type == 1) {
            containerView.findViewById<ImageView>(R.id.video_bt).hide()
        } else {
            containerView.findViewById<ImageView>(R.id.video_bt).show()
        }
        // Two views are registered, so the adapter listener must tell them apart by view id: the
        // check view and the whole row.
        addOnClickListener(containerView.findViewById<CheckView>(R.id.plan_check))
        addOnClickListener(containerView.findViewById<LinearLayout>(R.id.rl_item))
    }
}
