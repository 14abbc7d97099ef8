/*
 * Binds a NewCustomBean row whose only per-item work is spacing, and none of the bean's fields are
 * read.
 */
package com.melrador.simba.viewholder

import android.view.View
import com.melrador.commonlib.ex.addLeftMargin
import com.melrador.commonlib.ex.toPx
import com.melrador.saasapp.R
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID
import kotlinx.android.synthetic.main.item_new_custom.view.*

@LayoutID(layoutId = R.layout.item_new_custom)
class CustomNewViewHolder(values: MutableMap<String, Any>,
                      containerView: View) :
        MoreViewHolder<NewCustomBean>(values, containerView) {
    override fun bindData(data: NewCustomBean, payloads: List<Any>) {
        // Only the first row gets an offset of 38 converted through toPx, and every other row
        // passes 0 to addLeftMargin.
        val value= if (position == 0) toPx(38f) else 0
        containerView.custom_card.addLeftMargin(value)
    }
}
