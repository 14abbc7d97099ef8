/*
 * Binds a card-link answer item: a checkbox reflecting the card's isSelect flag, a Glide-loaded
 * thumbnail, and the card's name and description. Tapping the checkbox flips isSelect on the
 * CardLink object itself, so the choice is kept when the row is rebound. Taps on the rl_item row
 * go through addOnClickListener.
 */
package com.melrador.simba.viewholder

import android.view.View

import com.bumptech.glide.Glide
import com.melrador.saasapp.R
import com.melrador.simba.api.domain.RecommendAnswerResponse
import com.melrador.simba.utils.FormatUtil
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID
import kotlinx.android.synthetic.main.item_plan_img_link.view.*

@LayoutID(layoutId = R.layout.item_plan_img_link)
class RecommendSendLinkViewHolder(values: Map<String, Any>, containerView: View) :
    MoreViewHolder<RecommendAnswerResponse.CardLink>(values, containerView) {

    override fun bindData(data: RecommendAnswerResponse.CardLink, payloads: List<Any>) {
        containerView.plan_check.isChecked = data.isSelect
        // The listener is set again on every bind, so it always toggles the CardLink currently
        // bound and not one from an earlier item. The checkbox is then set from the flipped flag,
        // and the click is reported to SensorsData.
        containerView.plan_check.setOnClickListener {
            data.isSelect = !data.isSelect
            containerView.plan_check.isChecked = data.isSelect
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        addOnClickListener(containerView.rl_item)
        Glide.with(containerView.context).load(FormatUtil.addImgUrlOriginal(data.cardImg)).into(containerView.file_img)
        containerView.link_title.text = data.cardName
        containerView.link_content.text = data.cardDescription

    }
}
