/*
 * Shows a search section title and switches between a close icon and a divider line according to
 * the useClose flag.
 */
package com.melrador.im.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.afollestad.vvalidator.util.show
import com.melrador.commonlib.ex.hide
import com.melrador.saasapp.R
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID

@LayoutID(layoutId = R.layout.item_search_title)
class SearchTitleViewHolder(mp: Map<String, Any>, v: View) : MoreViewHolder<SearchTitle>(mp, v) {

  override fun bindData(data: SearchTitle, payloads: List<Any>) {
    // Both branches set both views, so a recycled row never keeps the other state's visibility.
    if (data.useClose) {
      containerView.findViewById<ImageView>(R.id.close_title).show()
      containerView.findViewById<View>(R.id.title_line).hide()
    } else {
      containerView.findViewById<View>(R.id.title_line).show()
      containerView.findViewById<ImageView>(R.id.close_title).hide()
    }
    containerView.findViewById<TextView>(R.id.search_title).apply {
      text = data.title
    }
    // Registers the close icon through the base class's addOnClickListener, repeated on every
    // bind.
    addOnClickListener(containerView.findViewById<ImageView>(R.id.close_title))
  }
}
