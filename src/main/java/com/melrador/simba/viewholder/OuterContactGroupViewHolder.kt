/*
 * Binds an OuterContactResponse as a group header row that shows its partner type name, and
 * registers clicks on item_project_root.
 */
package com.melrador.simba.viewholder

import android.view.View
import com.melrador.commonlib.ex.hide
import com.melrador.commonlib.ex.show
import com.melrador.commonlib.ex.toSafe
import com.melrador.saasapp.R
import com.melrador.simba.api.domain.OuterContactResponse
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID
import kotlinx.android.synthetic.main.item_outer_contact_group.view.*

@LayoutID(layoutId = R.layout.item_outer_contact_group)
class OuterContactGroupViewHolder(values: MutableMap<String, Any>, containerView: View) : MoreViewHolder<OuterContactResponse>(values, containerView) {

    override fun bindData(data: OuterContactResponse, payloads: List<Any>) {
        containerView.mine_project_name.text = data.partnerTypeName.toSafe()

        // Unlike the other holders here, this one registers item_project_root for clicks instead
        // of containerView.
        super.addOnClickListener(containerView.item_project_root)
        // The first group has no divider above it
        if (position == 0) {
            // Visibility is set in both branches because a recycled holder can arrive with the
            // divider in either state.
            containerView.mine_line.hide()
        } else {
            containerView.mine_line.show()
        }
    }
}
