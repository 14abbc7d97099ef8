/*
 * Sizes and colours a spacer row from a SpaceItem: the item_space view gets the item's lenth as
 * height, its width, and its colour resource as background.
 */
package com.melrador.simba.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.melrador.saasapp.R
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID

@LayoutID(layoutId = R.layout.item_space)
class SpaceViewHolder(values: Map<String, Any>, containerView: View) :
    MoreViewHolder<SpaceItem>(values, containerView) {
    override fun bindData(data: SpaceItem, payloads: List<Any>) {
        val layoutParams = containerView.findViewById<LinearLayout>(R.id.item_space).layoutParams
        layoutParams.height = data.lenth
        // Either branch leaves the width equal to data.width, so 200 stays 200 and MATCH_PARENT
        // stays MATCH_PARENT.
        if (data.width != ViewGroup.LayoutParams.MATCH_PARENT){
            layoutParams.width = data.width
        }else{
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        }
        // Setting the params back on the view makes it lay out again with the new size.
        containerView.findViewById<LinearLayout>(R.id.item_space).layoutParams = layoutParams
        containerView.findViewById<LinearLayout>(R.id.item_space)
            .setBackgroundColor(containerView.context.resources.getColor(data.color))
    }

}
