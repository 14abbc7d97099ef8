/*
 * Shows a selectable link card with a checkbox, image, title and description. The checkbox flips
 * isSelect on the CardLinks object itself. The parent answer row reads that same object when its
 * send button builds the selected-link list.
 */
package com.melrador.simba.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.melrador.saasapp.R
import com.melrador.simba.bean.CardLinks
import com.melrador.simba.utils.FormatUtil
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID
import com.zhihu.matisse.internal.ui.widget.CheckView

@LayoutID(layoutId = R.layout.item_recommend_img_link)
class RecommendAnswerLinkViewHolder(
    values: Map<String, Any>,
    containerView: View
) : MoreViewHolder<CardLinks>(values, containerView) {


    override fun bindData(data: CardLinks, payloads: List<Any>) {
        // The check state is set from data before any click, so a recycled row shows the current
        // item's selection.
        containerView.findViewById<CheckView>(R.id.plan_check).setChecked(data.isSelect)
        containerView.findViewById<CheckView>(R.id.plan_check).setOnClickListener {
            // The toggle changes the shared bean first, then redraws the checkbox from it, keeping
            // the view and data in step.
            data.isSelect = !data.isSelect
            containerView.findViewById<CheckView>(R.id.plan_check).setChecked(data.isSelect)
        }
        // The card image URL is passed through FormatUtil.addImgUrlOriginal before loading.
        Glide.with(containerView.context).load(FormatUtil.addImgUrlOriginal(data.cardImg))
            .into(containerView.findViewById<ImageView>(R.id.file_img))
        containerView.findViewById<TextView>(R.id.link_title).text = data.cardName
        containerView.findViewById<TextView>(R.id.link_content).text = data.cardDescription
        containerView.findViewById<CheckView>(R.id.plan_check).setChecked(data.isSelect)
        containerView.findViewById<CheckView>(R.id.plan_check).setOnClickListener {
            data.isSelect = !data.isSelect
            containerView.findViewById<CheckView>(R.id.plan_check).setChecked(data.isSelect)
        }
        // Registers the whole row with the holder; in the parent row, clicks on it open the card's
        // outerLink.
        addOnClickListener(containerView.findViewById<LinearLayout>(R.id.rl_item))

    }
}
