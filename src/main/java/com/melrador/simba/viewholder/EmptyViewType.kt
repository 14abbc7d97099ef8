/*
 * Renders an empty-state row from an EmptyBean, choosing either a network-failure picture and
 * message or a no-content picture with custom or default text.
 */
package com.melrador.simba.viewholder

import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.melrador.saasapp.R
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID

@LayoutID(layoutId = R.layout.item_empty_view_type)
class EmptyViewType(values: Map<String, Any>, containerView: View) : MoreViewHolder<EmptyBean>(values, containerView) {
    override fun bindData(data: EmptyBean, payloads: MutableList<Any>) {
        // netError is checked first, so any emptyTips is ignored when it is true.
        if (data.netError) {
            containerView.findViewById<ImageView>(R.id.empty_fail).setImageResource(R.drawable.nonetwork)
            containerView.findViewById<TextView>(R.id.empty_tv).text = "连接不到网络\n请检查网络后再试"
        } else {
            containerView.findViewById<ImageView>(R.id.empty_fail).setImageResource(R.drawable.nomessage)
            // Non-empty tips are parsed as HTML, so they may carry markup; an empty string falls
            // back to a fixed default message.
            if (data.emptyTips.length > 0) {
                containerView.findViewById<TextView>(R.id.empty_tv).text = Html.fromHtml(data.emptyTips)
            } else {
                containerView.findViewById<TextView>(R.id.empty_tv).text = "未找到相关结果"
            }
        }
        // The picture is registered for clicks in both states.
        containerView.findViewById<ImageView>(R.id.empty_fail).addOnClickListener()
    }
}
