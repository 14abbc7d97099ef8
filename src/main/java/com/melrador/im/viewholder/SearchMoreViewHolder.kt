/*
 * Shows the text of a "more" row and registers the entire row view for clicks through
 * addOnClickListener, so a tap anywhere on it counts.
 */
package com.melrador.im.viewholder

import android.view.View
import android.widget.TextView
import com.melrador.saasapp.R
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID

@LayoutID(layoutId = R.layout.item_search_more)
class SearchMoreViewHolder(mp: Map<String, Any>, v: View) : MoreViewHolder<SearchMore>(mp, v) {

    override fun bindData(data: SearchMore, payloads: List<Any>) {
        containerView.findViewById<TextView>(R.id.tv_more).text = data.text
        addOnClickListener(containerView)
    }

}
