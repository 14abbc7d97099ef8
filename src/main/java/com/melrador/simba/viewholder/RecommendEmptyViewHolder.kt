/*
 * Shows a RecommendEmpty item's text in the empty_tv label; a null text leaves the label as it
 * was, which on a reused holder is the previous item's text.
 */
package com.melrador.simba.viewholder

import android.view.View

import com.melrador.saasapp.R
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID
import kotlinx.android.synthetic.main.recommend_empty_view_type.view.*

@LayoutID(layoutId = R.layout.recommend_empty_view_type)
class RecommendEmptyViewHolder(values: Map<String, Any>, containerView: View) :
    MoreViewHolder<RecommendEmpty>(values, containerView) {
    override fun bindData(data: RecommendEmpty, payloads: List<Any>) {
        data.text?.let {
            containerView.empty_tv.text = it
        }
    }

}
