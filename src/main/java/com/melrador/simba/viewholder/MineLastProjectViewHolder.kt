/*
 * Binds a building entry to a project row. It hides the divider at position 0 and shows the
 * building name, with the zone in parentheses when present. It also shows the order count, falling
 * back to the customer count, and registers the row root for clicks.
 */
package com.melrador.simba.viewholder

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.melrador.commonlib.ex.hide
import com.melrador.commonlib.ex.isNull
import com.melrador.commonlib.ex.show
import com.melrador.commonlib.ex.toSafe
import com.melrador.saasapp.R
import com.melrador.simba.api.domain.BaseInfoResponse
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID

@LayoutID(layoutId = R.layout.item_mine_project)
class MineLastProjectViewHolder(values: Map<String, Any>, containerView: View) : MoreViewHolder<BaseInfoResponse.BuildingInfo>(values, containerView) {

    override fun bindData(data: BaseInfoResponse.BuildingInfo, payloads: List<Any>) {
        if (position == 0) {
            containerView.findViewById<View>(R.id.mine_line).hide()
        } else {
            containerView.findViewById<View>(R.id.mine_line).show()
        }
        // Building "Tower" with zone "East" reads "Tower(East)"; when isNull reports no zone the
        // text is just "Tower", with no empty parentheses.
        containerView.findViewById<TextView>(R.id.mine_project_name).text = "${data.buildingName.toSafe()}${if (data.zoneName.isNull()) "" else "(${data.zoneName.toSafe()})"}"
        // orderCount is used whenever it is non-null, even when it is zero; customerCount is only
        // the fallback.
        containerView.findViewById<TextView>(R.id.mine_project_no).text = data.orderCount?.toString() ?: data.customerCount.toSafe().toString()
        addOnClickListener(containerView.findViewById<RelativeLayout>(R.id.item_project_root))
    }

}
