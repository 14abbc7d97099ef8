/*
 * Shows the fixed item_view_footer layout for a Footer item, and bindData does nothing because
 * Footer carries no fields.
 */
package com.melrador.simba.viewholder

import android.view.View
import com.melrador.saasapp.R
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID

@LayoutID(layoutId = R.layout.item_view_footer)
class FooterViewType(values: MutableMap<String, Any>, containerView: View) :
    MoreViewHolder<Footer>(values, containerView) {
    override fun bindData(data: Footer, payloads: List<Any>) {

    }
}
