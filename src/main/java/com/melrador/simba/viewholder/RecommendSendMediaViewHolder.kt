/*
 * Binds one media item of an answer as a selectable tile. Each bind resets rl_item's margins and
 * sets the checkbox from isSelect. Tapping the checkbox toggles isSelect on the Media object in
 * place. For mediaType 1 the URL is rewritten to a small variant, loaded at low priority, and the
 * video button is hidden. Any other type clears the image and shows the video button.
 */
package com.melrador.simba.viewholder

import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.request.RequestOptions
import com.melrador.commonlib.ex.hide
import com.melrador.commonlib.ex.show
import com.melrador.commonlib.ex.toPx
import com.melrador.commonlib.utils.LogUtils
import com.melrador.saasapp.R
import com.melrador.simba.api.domain.RecommendAnswerResponse
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID
import kotlinx.android.synthetic.main.item_plan_img_video.view.*

@LayoutID(layoutId = R.layout.item_plan_img_video)
class RecommendSendMediaViewHolder(values: Map<String, Any>, containerView: View) :
        MoreViewHolder<RecommendAnswerResponse.Media>(values, containerView) {

    override fun bindData(data: RecommendAnswerResponse.Media, payloads: List<Any>) {

        // The cast requires rl_item's parent to supply margin-capable params; all four margins are
        // overwritten, so only the right and bottom gaps of 5f.toPx() remain.
        val layout_params = containerView.rl_item.layoutParams as ViewGroup.MarginLayoutParams
        layout_params.rightMargin = 5.0f.toPx()
        layout_params.leftMargin = 0
        layout_params.topMargin = 0
        layout_params.bottomMargin = 5.0f.toPx()
        containerView.rl_item.layoutParams = layout_params

        containerView.plan_check.isChecked = data.isSelect
        containerView.plan_check.setOnClickListener {
            data.isSelect = !data.isSelect
            containerView.plan_check.isChecked = data.isSelect
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        addOnClickListener(containerView.plan_item_img)
        if (data.mediaType == 1) {
            LogUtils.httpLog("----->" + "image url = " + data.url)
            // In this branch mediaType is 1, so the URL is always rewritten. For example,
            // "a.jpg!original" loses "!original" and becomes "a.jpg!L-SMALL".
            Glide.with(containerView.context).setDefaultRequestOptions(RequestOptions().
                priority(Priority.LOW)).load(if (data.mediaType == 2) data.url else data.url?.replace("!original", "")+"!L-SMALL").into(containerView.plan_item_img)

            containerView.video_bt.hide()

        } else {
            // Clearing cancels any pending load and removes an image this reused holder may still
            // show from an earlier item.
            Glide.with(containerView.context).clear(containerView.plan_item_img)
            containerView.video_bt.show()
        }
    }
}
