/*
 * Binds one row of the tag tree. On a full bind, with no payloads, it indents the title by 20 or
 * 30 (through toPx), depending on whether values["type"] is true, then sets the title and attaches
 * the row click listener. On a partial bind, it compares the first payload with the row's position
 * to pick the background, with opposite colours for the matching row and the other rows. The text
 * colour follows data.isSelect on every bind.
 */
package com.melrador.simba.viewholder

import android.view.View

import com.melrador.commonlib.ex.addLeftMargin
import com.melrador.commonlib.ex.toPx
import com.melrador.commonlib.ex.toSafe
import com.melrador.saasapp.R
import com.melrador.simba.api.domain.RecommendTagTreeResponse
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID

import kotlinx.android.synthetic.main.item_step_record.view.*

@LayoutID(layoutId = R.layout.item_step_record)
class RecommendTagTreeViewHolder(values: MutableMap<String, Any>, containerView: View) : MoreViewHolder<RecommendTagTreeResponse>(values, containerView) {

    override fun bindData(data: RecommendTagTreeResponse, payloads: List<Any>) {
        if (payloads.isEmpty()) {
            if(this@RecommendTagTreeViewHolder.values["type"] == true){
                containerView.step_tv.addLeftMargin(20f.toPx())
            }else{
                containerView.step_tv.addLeftMargin(30f.toPx())
            }
            containerView.step_tv.text = data.title.toSafe()
            addOnClickListener(containerView)
        } else if (payloads[0] == position) {
            if (this@RecommendTagTreeViewHolder.values["type"] == true) {
                containerView.step_bg.setBackgroundColor(containerView.context.resources.getColor(com.melrador.R.color.white))
            } else {
                containerView.step_bg.setBackgroundColor(containerView.context.resources.getColor(R.color._f9f9f9))
            }
        } else {
            if (this@RecommendTagTreeViewHolder.values["type"] == false) {
                containerView.step_bg.setBackgroundColor(containerView.context.resources.getColor(com.melrador.R.color.white))
            } else {
                containerView.step_bg.setBackgroundColor(containerView.context.resources.getColor(R.color._f9f9f9))
            }
        }

        // This runs after both the full and the partial paths, so selection colour is refreshed
        // even when only the background changes.
        if (data.isSelect) {
            containerView.step_tv.setTextColor(containerView.context.resources.getColor(R.color._08c161))
        } else {
            containerView.step_tv.setTextColor(containerView.context.resources.getColor(R.color._181818))
        }
    }
}
