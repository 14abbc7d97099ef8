/*
 * Shows a link card in the dialog list (image, title, description), with a delete icon whose
 * clicks are registered with the holder.
 */
package com.melrador.simba.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.melrador.saasapp.R
import com.melrador.simba.bean.CardLinks
import com.melrador.simba.utils.FormatUtil
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID

@LayoutID(layoutId = R.layout.item_plan_img_link_dialog)
class RecommendAnswerLinkDialogViewHolder(
    values: Map<String, Any>,
    containerView: View
) : MoreViewHolder<CardLinks>(values, containerView) {
    override fun bindData(data: CardLinks, payloads: List<Any>) {
        // The card image URL goes through FormatUtil.addImgUrlOriginal before Glide loads it.
        Glide.with(containerView.context).load(FormatUtil.addImgUrlOriginal(data.cardImg))
            .into(containerView.findViewById<ImageView>(R.id.file_img))
        containerView.findViewById<TextView>(R.id.link_title).text = data.cardName
        containerView.findViewById<TextView>(R.id.link_content).text = data.cardDescription
        // Only iv_delete is registered as clickable here, so the dialog's listener receives delete
        // taps rather than taps on the whole row.
        addOnClickListener(containerView.findViewById<ImageView>(R.id.iv_delete))
    }
}
