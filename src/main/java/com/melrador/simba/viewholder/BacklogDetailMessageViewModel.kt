/*
 * Binds a system backlog message into a single bubble TextView, showing an empty string when its
 * content is null.
 */
package com.melrador.simba.viewholder

import android.view.View
import android.widget.TextView
import com.melrador.saasapp.R
import com.melrador.simba.bean.BacklogSysMsg
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID

@LayoutID(layoutId = R.layout.item_backlog_detail_message)
class BacklogDetailMessageViewModel (
    values: Map<String, Any>, containerView: View
) :
    MoreViewHolder<BacklogSysMsg>(values, containerView) {
    override fun bindData(data: BacklogSysMsg, payloads: List<Any>) {
        containerView.findViewById<TextView>(R.id.bubble).text = data.content ?: ""
    }
}
