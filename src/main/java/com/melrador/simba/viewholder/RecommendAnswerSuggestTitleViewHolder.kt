/*
 * Shows a SuggestTitle's text in a single TextView.
 */
package com.melrador.simba.viewholder

import android.view.View
import android.widget.TextView

import com.melrador.saasapp.R
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID

@LayoutID(layoutId = R.layout.item_recommend_title)
class RecommendAnswerSuggestTitleViewHolder(
    values: Map<String, Any>,
    containerView: View
) : MoreViewHolder<SuggestTitle>(values, containerView) {
    override fun bindData(data: SuggestTitle, payloads: List<Any>) {
        containerView.findViewById<TextView>(R.id.suggest_tv).text = data.text
    }
}
