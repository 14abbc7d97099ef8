/*
 * Placeholder row for an EmptyTimeBean: binding does nothing, so everything shown comes from the
 * static layout item_time_empty.
 */
package com.melrador.simba.viewholder

import android.view.View

import com.melrador.saasapp.R
import com.melrador.simba.fragment.EmptyTimeBean
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID

@LayoutID(layoutId = R.layout.item_time_empty)
class EmptyTimeViewHolder(values: Map<String, Any>, containerView: View) : MoreViewHolder<EmptyTimeBean>(values, containerView) {
    override fun bindData(data: EmptyTimeBean, payloads: MutableList<Any>) {
    }
}
