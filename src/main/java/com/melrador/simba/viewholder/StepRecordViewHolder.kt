/*
 * Binds a CategoryTreeItem as a text row whose indent and background depend on the boolean stored
 * under values["type"]. A full bind with no payloads sets the margin, the name, the click
 * registration and the base colour. A partial bind repaints only the background, comparing
 * payloads[0] with the holder's position to pick the highlight.
 */
package com.melrador.simba.viewholder

import android.widget.RelativeLayout
import android.widget.TextView

import com.melrador.commonlib.ex.addLeftMargin
import com.melrador.commonlib.ex.toPx
import com.melrador.commonlib.ex.toSafe
import com.melrador.saasapp.R
import com.melrador.simba.bean.CategoryTreeItem
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID

import android.view.View

@LayoutID(layoutId = R.layout.item_step_record)
class StepRecordViewHolder(values: Map<String, Any>, containerView: View) :
    MoreViewHolder<CategoryTreeItem>(values, containerView) {
    override fun bindData(data: CategoryTreeItem, payloads: List<Any>) {
        // With type true the base colour is _f9f9f9 and a matching payload turns it white. With
        // type false the base is white and a match turns it _f9f9f9. A missing key gives a margin
        // of 30 and _f9f9f9 in every case.
        if (payloads.isNullOrEmpty()) {
            if (values["type"] == true) {
                containerView.findViewById<TextView>(R.id.step_tv).addLeftMargin(20f.toPx())
            } else {
                containerView.findViewById<TextView>(R.id.step_tv).addLeftMargin(30f.toPx())
            }
            containerView.findViewById<TextView>(R.id.step_tv).text = data.name.toSafe()
            addOnClickListener(containerView)
            containerView.findViewById<RelativeLayout>(R.id.step_bg)
                .setBackgroundColor(containerView.context.resources.getColor(
                    if (values["type"] == false) com.melrador.R.color.white else R.color._f9f9f9))
        } else if (payloads[0] == position) {
            if (values["type"] == true) {
                containerView.findViewById<RelativeLayout>(R.id.step_bg)
                    .setBackgroundColor(containerView.context.resources.getColor(com.melrador.R.color.white))
            } else {
                containerView.findViewById<RelativeLayout>(R.id.step_bg)
                    .setBackgroundColor(containerView.context.resources.getColor(R.color._f9f9f9))
            }
        } else {
            if (values["type"] == false) {
                containerView.findViewById<RelativeLayout>(R.id.step_bg)
                    .setBackgroundColor(containerView.context.resources.getColor(com.melrador.R.color.white))
            } else {
                containerView.findViewById<RelativeLayout>(R.id.step_bg)
                    .setBackgroundColor(containerView.context.resources.getColor(R.color._f9f9f9))
            }
        }
    }

}
