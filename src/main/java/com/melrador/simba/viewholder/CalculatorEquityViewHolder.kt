/*
 * Fills a calculator equity row from a DecorationSubsidyDetail: subsidy type, amount, days, fund
 * and interest amounts, rate and fund time. The fund and refund amounts are passed through
 * FormatUtil.fmtMicrometer before display. The refund amount and refund time rows appear only when
 * their value is non-null. The whole row is one click target.
 */
package com.melrador.simba.viewholder

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.melrador.commonlib.ex.hide
import com.melrador.commonlib.ex.show
import com.melrador.saasapp.R
import com.melrador.simba.api.domain.DecorationSubsidyDetail
import com.melrador.simba.utils.FormatUtil
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID

/**
 *@Description： 计算器权益部分Item
 */

@LayoutID(layoutId = R.layout.item_calculator_equity)
class CalculatorEquityViewHolder(values: Map<String, Any>, containerView: View) : MoreViewHolder<DecorationSubsidyDetail>(values, containerView) {

    override fun bindData(data: DecorationSubsidyDetail, payloads: List<Any>) {

        containerView.findViewById<TextView>(R.id.tv_info).text = data.subsidyTypeStr
        containerView.findViewById<TextView>(R.id.butie_jinge).text = data.subsidyAmount
        containerView.findViewById<TextView>(R.id.butie_shichang).text = data.subsidyDays
        // A null fundAmount skips formatting and sets null text, which shows an empty label.
        containerView.findViewById<TextView>(R.id.jiaokuan_jinge).text = data.fundAmount?.let { FormatUtil.fmtMicrometer(it) }
        containerView.findViewById<TextView>(R.id.jixi_jinge).text = data.interestAmount
        containerView.findViewById<TextView>(R.id.youhui_butie).text = data.subsidyRate
        containerView.findViewById<TextView>(R.id.jiaokuan_shijian).text = data.fundTime

        // Each refund row is shown or hidden explicitly on every bind, so a reused view never
        // keeps a row from an earlier item.
        if (data.refundAmount != null) {
            containerView.findViewById<LinearLayout>(R.id.ll_tuikuan_jinge).show()
            containerView.findViewById<TextView>(R.id.tuikuan_jinge).text = FormatUtil.fmtMicrometer(data.refundAmount)
        } else {
            containerView.findViewById<LinearLayout>(R.id.ll_tuikuan_jinge).hide()
        }

        if (data.refundTime != null) {
            containerView.findViewById<LinearLayout>(R.id.ll_tuikuan_shijian).show()
            containerView.findViewById<TextView>(R.id.tuikuan_shijian).text = data.refundTime
        } else {
            containerView.findViewById<LinearLayout>(R.id.ll_tuikuan_shijian).hide()
        }

        // The container itself is registered, so a tap anywhere on the row reaches the adapter.
        addOnClickListener(containerView)
    }

}
