/*
 * Shows the full name of one OuterContactResponse.Partner in outer_contact_title; unlike the
 * sibling holders it registers no click on its row.
 */
package com.melrador.simba.viewholder

import android.view.View
import com.melrador.commonlib.ex.toSafe
import com.melrador.saasapp.R
import com.melrador.simba.api.domain.OuterContactResponse
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID
import kotlinx.android.synthetic.main.item_outer_contact_title.view.*

@LayoutID(layoutId = R.layout.item_outer_contact_title)
class OuterContactTitleViewHolder(values: MutableMap<String, Any>, containerView: View) : MoreViewHolder<OuterContactResponse.Partner>(values, containerView) {

    override fun bindData(data: OuterContactResponse.Partner, payloads: List<Any>) {
        containerView.outer_contact_title.text = data.fullName.toSafe()
    }
}
