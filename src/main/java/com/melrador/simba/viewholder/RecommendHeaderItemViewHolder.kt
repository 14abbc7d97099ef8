/*
 * Renders one first-level tag from a RecommendTagTreeResponse, with a look that depends on whether
 * the tag is selected and whether it has children. Selected tags with children get blue text, a
 * half-rectangle background, a wrap-width and full-height label and an up arrow. Selected tags
 * without children get blue text, a circle background, the original layout params and no icon.
 * Unselected tags get a transparent background and grey text, plus a down arrow only if they have
 * children. Clicks on the label go through addOnClickListener.
 */
package com.melrador.simba.viewholder

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup.LayoutParams
import android.widget.RelativeLayout

import com.blankj.utilcode.util.SizeUtils
import com.melrador.saasapp.R
import com.melrador.simba.api.domain.RecommendTagTreeResponse
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID
import kotlinx.android.synthetic.main.fragment_plan_header_item.view.*

@LayoutID(layoutId = R.layout.fragment_plan_header_item)
class RecommendHeaderItemViewHolder(values: Map<String, Any>, containerView: View) :
    MoreViewHolder<RecommendTagTreeResponse>(values, containerView) {
    // Captures the layout params the label was inflated with, so the selected-leaf branch can
    // restore them after a selected parent tag replaced them on this reused holder.
    private val defaultTvParams = containerView.plan_header_item_tv.layoutParams

    override fun bindData(data: RecommendTagTreeResponse, payloads: List<Any>) {
        containerView.plan_header_item_tv.text = data.title
        addOnClickListener(containerView.plan_header_item_tv)
        if (data.isSelect) {
            containerView.plan_header_item_tv.setTextColor(Color.parseColor("#4480F3"))
            if (!data.children.isNullOrEmpty()) {
                containerView.plan_header_item_tv.setBackgroundResource(R.drawable.shape_half_rectangle_f6f6f6)
                // A new params object carries none of the inflated margins or RelativeLayout
                // rules. Its MATCH_PARENT height stretches the label and its background over the
                // full row height.
                val params = RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
                containerView.plan_header_item_tv.layoutParams = params
                val drawable: Drawable = containerView.context.resources
                    .getDrawable(R.mipmap.arrow_up_blue)
                // Bounds are required because setCompoundDrawables, unlike the intrinsic-bounds
                // variant, draws nothing for a drawable with empty bounds.
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                containerView.plan_header_item_tv.compoundDrawablePadding = SizeUtils.dp2px(4f)
                containerView.plan_header_item_tv
                    .setCompoundDrawables(null, null, drawable, null
                    )
            } else {
                containerView.plan_header_item_tv.setBackgroundResource(R.drawable.bg_circle_4480f3)
                containerView.plan_header_item_tv.layoutParams = defaultTvParams
                containerView.plan_header_item_tv.setCompoundDrawables(null, null, null, null)
            }
        } else {
            // The background is reset explicitly so a reused holder that last showed a selected
            // tag does not keep its half-rectangle or circle.
            containerView.plan_header_item_tv.setBackgroundResource(com.melrador.R.color.transparent)
            containerView.plan_header_item_tv.setTextColor(Color.parseColor("#666666"))
            if (!data.children.isNullOrEmpty()) {
                val drawable: Drawable = containerView.context.resources
                    .getDrawable(R.mipmap.arrow_down)
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                containerView.plan_header_item_tv.compoundDrawablePadding = SizeUtils.dp2px(4f)
                containerView.plan_header_item_tv
                    .setCompoundDrawables(null, null, drawable, null
                    )
            } else {
                containerView.plan_header_item_tv.setCompoundDrawables(null, null, null, null)
            }
        }
    }

}
