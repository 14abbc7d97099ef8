/*
 * Shows an InfoTextBean's text in a single row and passes clicks on the whole row to
 * addOnClickListener, so this holder has no click logic of its own.
 */
package com.melrador.simba.viewholder

import android.view.View
import com.melrador.saasapp.R
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID
import kotlinx.android.synthetic.main.item_count_text.view.*

@LayoutID(layoutId = R.layout.item_count_text)
class CountTextViewHolder(values: MutableMap<String, Any>,
                       containerView: View) :
        MoreViewHolder<InfoTextBean>(values, containerView) {
    override fun bindData(data: InfoTextBean, payloads: List<Any>) {
        containerView.tv_info.text = data.text
        addOnClickListener(containerView)
    }
}
