/*
 * Binds a loan rate entry to a row that shows only its loan term followed by the year character.
 * The whole row is registered for clicks.
 */
package com.melrador.simba.viewholder

import android.view.View
import android.widget.TextView

import com.melrador.saasapp.R
import com.melrador.simba.api.domain.QueryLoanRateByOrderNumResponse
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID

@LayoutID(layoutId = R.layout.item_loan_year)
class LoanRateViewHolder(values: Map<String, Any>, containerView: View) : MoreViewHolder<QueryLoanRateByOrderNumResponse>(values, containerView) {

    override fun bindData(data: QueryLoanRateByOrderNumResponse, payloads: List<Any>) {
        // A loanTerm of 30 displays as "30年"; the value is interpolated directly, without toSafe.
        containerView.findViewById<TextView>(R.id.tv_year).text = "${data.loanTerm}年"
        addOnClickListener(containerView)
    }
}
