/*
 * Binds one organization entry into a list row. It shows or hides the divider based on the adapter
 * position, writes the name with the user count in parentheses, and registers the row root for
 * clicks.
 */
package com.melrador.simba.viewholder

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.melrador.commonlib.ex.hide
import com.melrador.commonlib.ex.show
import com.melrador.commonlib.ex.toSafe
import com.melrador.saasapp.R
import com.melrador.simba.api.domain.InnerPositionResponse
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID

@LayoutID(layoutId = R.layout.item_mine_project)
class InnerOrganizationalViewHolder(values: Map<String, Any>, containerView: View) : MoreViewHolder<InnerPositionResponse.Org>(values, containerView) {

    override fun bindData(data: InnerPositionResponse.Org, payloads: List<Any>) {
        // The divider is hidden only at position 1 and shown everywhere else. Both branches set it
        // because a recycled row keeps its previous visibility.
        if (position == 1) {
            containerView.findViewById<View>(R.id.mine_line).hide()
        } else {
            containerView.findViewById<View>(R.id.mine_line).show()
        }
        // For name "Sales" and userCount 12 this reads "Sales (12)", with toSafe applied to each
        // value first.
        containerView.findViewById<TextView>(R.id.mine_project_name).text = "${data.name.toSafe()} (${data.userCount.toSafe()})"
        addOnClickListener(containerView.findViewById<RelativeLayout>(R.id.item_project_root))
    }

}
