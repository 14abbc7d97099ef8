/*
 * Binds one contact of a partner into item_outer_contact_user: the header view gets a fixed colour
 * and the user's name, the name is also shown as text, and the whole row is registered for clicks.
 */
package com.melrador.simba.viewholder

import android.view.View
import com.melrador.commonlib.ex.toSafe
import com.melrador.saasapp.R
import com.melrador.simba.api.domain.OuterContactResponse
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID
import kotlinx.android.synthetic.main.item_outer_contact_user.view.*

@LayoutID(layoutId = R.layout.item_outer_contact_user)
class OuterContactUserViewHolder(values: MutableMap<String, Any>, containerView: View) : MoreViewHolder<OuterContactResponse.Partner.Contacts>(values, containerView) {

    override fun bindData(data: OuterContactResponse.Partner.Contacts, payloads: List<Any>) {
        // Every contact gets the same colour resource; the colour is not derived from the data.
        containerView.outer_contact_header.setBgColor(containerView.resources.getColor(R.color._29C587))
        containerView.outer_contact_header.setUserName(data.userName.toSafe())
        containerView.outer_contact_name.text = data.userName.toSafe()

        super.addOnClickListener(containerView)
    }
}
