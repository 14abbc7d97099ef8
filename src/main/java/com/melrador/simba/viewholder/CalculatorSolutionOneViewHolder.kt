/*
 * Binds one SignSolution into a list row that uses the layout from the LayoutID annotation. It
 * fills the solution id, the scheme detail text and the contract amount passed through
 * FormatUtil.fmtMicrometer. Then it registers the whole row as a click target with the base
 * holder.
 */
package com.melrador.simba.viewholder

import android.view.View
import android.widget.TextView

import com.melrador.saasapp.R
import com.melrador.simba.api.domain.SignSolution
import com.melrador.simba.utils.FormatUtil
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID

@LayoutID(layoutId = R.layout.item_calculator_solution_one)
class CalculatorSolutionOneViewHolder(values: MutableMap<String, Any>, containerView: View)
    : MoreViewHolder<SignSolution>(values, containerView) {

    override fun bindData(data: SignSolution, payloads: List<Any>) {
        containerView.findViewById<TextView>(R.id.solution_id).text = data.solutionId
        containerView.findViewById<TextView>(R.id.solution_name).text = data.schemeDetailInfo
        // A null contractAmount skips the let block and sets the text to null, which clears
        // whatever a recycled row showed before.
        containerView.findViewById<TextView>(R.id.solution_price).text = data.contractAmount?.let { FormatUtil.fmtMicrometer(it) }
        addOnClickListener(containerView)
    }
}
