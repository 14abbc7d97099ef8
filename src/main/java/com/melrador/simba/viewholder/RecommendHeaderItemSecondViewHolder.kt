/*
 * Renders one second-level tag from a RecommendTagTreeResponse as a text label. A selected tag
 * gets blue text with a check icon to its right, and an unselected one gets grey text with no
 * icon. Taps on the label go through addOnClickListener, so the selection itself is changed
 * outside this holder and shows up here on the next bind.
 */
package com.melrador.simba.viewholder

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View

import com.blankj.utilcode.util.SizeUtils
import com.melrador.saasapp.R
import com.melrador.simba.api.domain.RecommendTagTreeResponse
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID
import kotlinx.android.synthetic.main.fragment_plan_header_item_second.view.*

@LayoutID(layoutId = R.layout.fragment_plan_header_item_second)
class RecommendHeaderItemSecondViewHolder(values: Map<String, Any>, containerView: View) :
    MoreViewHolder<RecommendTagTreeResponse>(values, containerView) {
    override fun bindData(data: RecommendTagTreeResponse, payloads: List<Any>) {
        containerView.plan_header_item_tv.text = data.title
        addOnClickListener(containerView.plan_header_item_tv)
        if (data.isSelect) {
            val drawable: Drawable = containerView.context.resources
                .getDrawable(R.mipmap.icon_checked)
            // setCompoundDrawables draws nothing unless the drawable has bounds, so the icon is
            // sized to its own minimum width and height first.
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            containerView.plan_header_item_tv.compoundDrawablePadding = SizeUtils.dp2px(8f)
            containerView.plan_header_item_tv
                .setCompoundDrawables(null, null, drawable, null
                )
            containerView.plan_header_item_tv.setTextColor(Color.parseColor("#4480F3"))
        } else {
            containerView.plan_header_item_tv.setTextColor(Color.parseColor("#666666"))
            // Clearing the icon here matters because holders are reused, and a previously selected
            // item would otherwise leave its check mark on this row.
            containerView.plan_header_item_tv
                .setCompoundDrawables(null, null, null, null
                )
        }
    }

}
