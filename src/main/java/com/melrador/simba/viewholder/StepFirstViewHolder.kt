/*
 * Binds one node of a CategoryTreeItem tree as an indented row. The depth sets the left margin and
 * the background shade, the name and customerCount fill two text views, and an arrow reflects the
 * close flag. Rows with children, or with customers, are registered through addOnClickListener,
 * while empty leaves get a do-nothing listener. The fold arrow and enter icons are shown or hidden
 * on every bind, so recycled rows do not keep stale state.
 */
package com.melrador.simba.viewholder

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.melrador.commonlib.ex.addLeftMargin
import com.melrador.commonlib.ex.hide
import com.melrador.commonlib.ex.show
import com.melrador.commonlib.ex.toPx
import com.melrador.saasapp.R
import com.melrador.simba.bean.CategoryTreeItem
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID

@LayoutID(layoutId = R.layout.item_step_first)
class StepFirstViewHolder(values: Map<String, Any>, containerView: View) :
    MoreViewHolder<CategoryTreeItem>(values, containerView) {
    override fun bindData(data: CategoryTreeItem, payloads: List<Any>) {
        // Depths 1 and 2 both end at a margin of 20, while depth 3 gives (3 - 1) * 20 = 40 before
        // toPx.
        if (data.depth - 1 > 0) {
            containerView.findViewById<TextView>(R.id.custom_name)
                .addLeftMargin(((data.depth - 1) * 20).toPx())
        } else {
            containerView.findViewById<TextView>(R.id.custom_name).addLeftMargin(20f.toPx())
        }
        // Deeper levels get a slightly darker background
        if (data.depth - 2 > 0) {
            // Color.WHITE is 0xFFFFFFFF, so depth 3 subtracts one step to 0xFFF9F9F9 and depth 4
            // reaches 0xFFF3F3F3. Depths up to 2 stay white.
            containerView.findViewById<RelativeLayout>(R.id.step_root)
                .setBackgroundColor(Color.WHITE - (data.depth - 2) * 0x060606)
        } else {
            containerView.findViewById<RelativeLayout>(R.id.step_root)
                .setBackgroundColor(Color.WHITE)
        }
        val count = data.customerCount

        containerView.findViewById<TextView>(R.id.custom_count).text = count.toString()
        containerView.findViewById<TextView>(R.id.custom_name).text = data.name
        // A closed node shows arrow_up and an open one shows arrow_down.
        if (data.close) {
            containerView.findViewById<ImageView>(R.id.iv_custom_close)
                .setImageResource(R.mipmap.arrow_up)
        } else {
            containerView.findViewById<ImageView>(R.id.iv_custom_close)
                .setImageResource(R.mipmap.arrow_down)
        }
        // A node with children shows the fold arrow and hides the enter icon. A leaf hides the
        // arrow and shows the enter icon only when its count is above zero.
        if (!data.children.isNullOrEmpty()) {
            containerView.findViewById<ImageView>(R.id.iv_custom_close).show()

            addOnClickListener(containerView.findViewById<RelativeLayout>(R.id.step_root))
            containerView.findViewById<ImageView>(R.id.custom_enter).hide()
        } else {

            containerView.findViewById<ImageView>(R.id.iv_custom_close).hide()
            if (count > 0) {
                containerView.findViewById<ImageView>(R.id.custom_enter).show()

                addOnClickListener(containerView.findViewById<RelativeLayout>(R.id.step_root))
            } else {
                containerView.findViewById<ImageView>(R.id.custom_enter).hide()

                // Items without customers swallow the click
                containerView.findViewById<RelativeLayout>(R.id.step_root).setOnClickListener {

                }
            }
        }
    }

}
