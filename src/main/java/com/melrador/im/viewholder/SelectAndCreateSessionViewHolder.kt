/*
 * Binds one SelectAndCreateSessionBean row by putting its name into the status text view and
 * registering the whole row for clicks. Payloads are never examined, so every bind redraws the
 * text.
 */
package com.melrador.im.viewholder

import android.view.View
import android.widget.TextView
import com.melrador.saasapp.R
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID

@LayoutID(layoutId = R.layout.item_designer_name)
class SelectAndCreateSessionViewHolder(values: Map<String, Any?>, containerView: View) :
    MoreViewHolder<SelectAndCreateSessionBean>(values, containerView) {

    override fun bindData(data: SelectAndCreateSessionBean, payloads: List<*>) {
        containerView.findViewById<TextView>(R.id.status_tv).apply {
            text = "${data.name}"
        }
        addOnClickListener(containerView)
    }
}
