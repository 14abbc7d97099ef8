/*
 * Binds one customer intention level to a tag that shows its cfgValue text. The tag is coloured by
 * the isSelect flag, and only the tag view is registered for clicks, not the whole row.
 */
package com.melrador.simba.viewholder

import android.view.View
import android.widget.TextView

import com.melrador.commonlib.ex.toSafe
import com.melrador.saasapp.R
import com.melrador.simba.api.domain.IntentinLevelResponse
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID

@LayoutID(layoutId = R.layout.item_intention_select)
class IntentionSelectViewHolder(values: Map<String, Any>, containerView: View) : MoreViewHolder<IntentinLevelResponse.CustomerIntentionLevel>(values, containerView) {

    override fun bindData(data: IntentinLevelResponse.CustomerIntentionLevel, payloads: List<Any>) {
        containerView.findViewById<TextView>(R.id.intention_tag).text = data.cfgValue.toSafe()
        // Both colours are set explicitly because a recycled tag would otherwise keep the colour
        // of the item it showed before.
        if (data.isSelect) {
            containerView.findViewById<TextView>(R.id.intention_tag).setTextColor(containerView.resources.getColor(R.color._08c161))
        } else {
            containerView.findViewById<TextView>(R.id.intention_tag).setTextColor(containerView.resources.getColor(R.color._181818))
        }
        addOnClickListener(containerView.findViewById<TextView>(R.id.intention_tag))
    }
}
