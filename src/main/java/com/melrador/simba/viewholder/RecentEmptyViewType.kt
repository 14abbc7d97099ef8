/*
 * Displays the empty-state row layout. bindData sets no views from RecentEmptyBean, so each empty
 * row appears exactly as the layout inflates it.
 */
package com.melrador.simba.viewholder

import android.view.View
import com.melrador.saasapp.R
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID

@LayoutID(layoutId = R.layout.item_recent_empty_view_type)
class RecentEmptyViewType(values: Map<String, Any>, override val containerView: View) :
    MoreViewHolder<RecentEmptyBean>(values, containerView) {
    override fun bindData(data: RecentEmptyBean, payloads: List<Any>) {

    }
}
