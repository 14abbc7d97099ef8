/*
 * Binds a MineCardItemBean to a card row that shows its name and count, each passed through toSafe
 * because both are nullable. The card root is registered for clicks.
 */
package com.melrador.simba.viewholder

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.melrador.commonlib.ex.toSafe
import com.melrador.saasapp.R
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID

@LayoutID(layoutId = R.layout.item_mine_card)
class MineCardViewHolder(values: Map<String, Any>, containerView: View) : MoreViewHolder<MineCardItemBean>(values, containerView) {

    override fun bindData(data: MineCardItemBean, payloads: List<Any>) {
        containerView.findViewById<TextView>(R.id.mine_card_tv).text = data.name.toSafe()
        // num is already a String, so it is shown as given, with no numeric formatting.
        containerView.findViewById<TextView>(R.id.mine_card_no).text = data.num.toSafe()
        addOnClickListener(containerView.findViewById<RelativeLayout>(R.id.item_card_root))
    }

}
