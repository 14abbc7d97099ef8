/*
 * Binds one Item row by writing its user's display name, passed through toSafe, into the status
 * text view, then registers the whole row for clicks. Payloads are ignored, so partial rebinds
 * redraw everything.
 */
package com.melrador.im.viewholder

import android.view.View
import android.widget.TextView
import com.melrador.commonlib.ex.toSafe
import com.melrador.saasapp.R
import com.melrador.simba.viewholder.Item
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID

@LayoutID(layoutId = R.layout.item_designer_name)
class SessionNameViewHolder(values: Map<String, Any?>, containerView: View) :
    MoreViewHolder<Item>(values, containerView) {

    override fun bindData(data: Item, payloads: List<*>) {
        containerView.findViewById<TextView>(R.id.status_tv).apply {
            text = "${data.user.displayName.toSafe()}"
        }
        addOnClickListener(containerView)
    }
}
