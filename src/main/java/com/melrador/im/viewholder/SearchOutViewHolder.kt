/*
 * Fills one item_search_out row from a SearchOut: an avatar header built from the user name, the
 * name with the search text highlighted, and a click that opens the contact detail screen with the
 * same data.cb values the row shows.
 */
package com.melrador.im.viewholder

import android.view.View
import android.widget.TextView

import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.utils.TextDecorator
import com.melrador.saasapp.R
import com.melrador.simba.activity.ContactDetailActivity
import com.melrador.simba.widget.InnerUserHeader
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID

@LayoutID(layoutId = R.layout.item_search_out)
class SearchOutViewHolder(val mp: Map<String, Any>, v: View) : MoreViewHolder<SearchOut>(mp, v) {

  override fun bindData(data: SearchOut, payloads: List<Any>) {
    containerView.findViewById<InnerUserHeader>(R.id.out_header).apply {
      // The header background is one fixed colour for every row, not picked per user.
      bgColor = containerView.resources.getColor(R.color._29C587)
      userName = data.cb.userName.toSafe()
    }
    containerView.findViewById<TextView>(R.id.out_display_name).apply {
      // Asks TextDecorator to colour the part of the name matching data.searchText with
      // colorAccent.
      TextDecorator.decorate(this, data.cb.userName.toSafe())
        .setTextColor(com.melrador.R.color.colorAccent, data.searchText)
        .build()
    }
    containerView.setOnClickListener {
      ContactDetailActivity.start(
        containerView.context,
        data.cb.userName.toSafe(),
      data.cb.partnerTypeName.toSafe(),
        data.cb.userMobile.toSafe(),
        data.cb.shortName.toSafe(),
        data.cb.fullName.toSafe(),
        data.cb.position.toSafe()
      )
    }
  }
}
