/*
 * Fills a plan-list header from a PlanListResponse: a project name, a building-info line and an
 * expand toggle. The "type" value picks which response fields fill the two text views. The toggle
 * label follows isOpen, and its click goes to the holder's shared click handling.
 */
package com.melrador.simba.viewholder

import android.view.View
import android.widget.TextView
import com.melrador.commonlib.ex.toSafe
import com.melrador.saasapp.R
import com.melrador.simba.api.domain.PlanListResponse
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID

@LayoutID(layoutId = R.layout.item_plan_title)
class PlanTitleViewHolder(values: Map<String, Any>, override val containerView: View) :
    MoreViewHolder<PlanListResponse>(values, containerView) {

    override fun bindData(data: PlanListResponse, payloads: List<Any>) {
        when (values["type"]) {
            // Type 2 equals PlanSameType. Its info line joins layout name, area plus "m²", and
            // layout info; for example, "A", "89" and "X" give "A 89m² X".
            2 -> {
                containerView.findViewById<TextView>(R.id.project_name).text =
                    data.projectName.toSafe()
                containerView.findViewById<TextView>(R.id.build_info).text =
                    data.layoutName.toSafe() + " " + data.layoutArea.toSafe() + "m² " + data.layoutInfo.toSafe()
            }
            else -> {
                containerView.findViewById<TextView>(R.id.project_name).text =
                    data.displayProjectName.toSafe()
                containerView.findViewById<TextView>(R.id.build_info).text =
                    data.displayRoomName.toSafe()
            }
        }
        // The expand toggle belongs to the version tab (type 9), whose list inserts the history
        // versions below the plan.
        containerView.findViewById<TextView>(R.id.tv_plan_coll).apply {
            text = if (data.isOpen) "收起方案" else "所有方案"
            visibility = if (values["type"] == 9) View.VISIBLE else View.GONE
        }
        // This holder never changes isOpen itself; the label changes only when the row is bound
        // again with new data.
        addOnClickListener(containerView.findViewById<TextView>(R.id.tv_plan_coll))
    }

}
