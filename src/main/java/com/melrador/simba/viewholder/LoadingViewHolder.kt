/*
 * Binds a CustomLoading marker to a loading row whose root height follows useFull. The root either
 * matches its parent so the loader fills the list, or wraps its content.
 */
package com.melrador.simba.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.melrador.saasapp.R
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID

@LayoutID(layoutId = R.layout.item_custom_loading)
class LoadingViewHolder(values: Map<String, Any>, containerView: View) :
        MoreViewHolder<CustomLoading>(values, containerView) {

    override fun bindData(data: CustomLoading, payloads: List<Any>) {
        var lParams = containerView.findViewById<RelativeLayout>(R.id.loading_root).layoutParams
        if (data.useFull) {
            lParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            lParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        // Reassigning layoutParams makes the view request a new layout. Changing the height field
        // alone would not take effect until something else triggered layout.
        containerView.findViewById<RelativeLayout>(R.id.loading_root).layoutParams = lParams
    }
}
