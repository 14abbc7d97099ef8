/*
 * Fills a single designer name into a list row and registers the whole row for clicks. Because the
 * row view itself is registered rather than a child, taps anywhere on the item reach the holder's
 * click handling.
 */
package com.melrador.simba.viewholder

import android.view.View
import android.widget.TextView

import com.melrador.commonlib.ex.toSafe
import com.melrador.saasapp.R
import com.melrador.simba.api.domain.DesignerPinYin
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID

@LayoutID(layoutId = R.layout.item_designer_name)
class DesignerNameViewHolder(values: Map<String, Any>, containerView: View) : MoreViewHolder<DesignerPinYin>(values, containerView) {
    override fun bindData(data: DesignerPinYin, payloads: MutableList<Any>) {
        containerView.findViewById<TextView>(R.id.status_tv).text = data.user.designerName.toSafe()
        containerView.addOnClickListener()
    }
}
