/*
 * Binds one points record into a row showing its time, remark and signed amount, with the amount's
 * digits grouped in threes by addComma.
 */
package com.melrador.simba.viewholder

import android.view.View
import android.widget.TextView
import com.melrador.saasapp.R
import com.melrador.simba.api.domain.QueryAjbItem
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID

@LayoutID(layoutId = R.layout.item_ai_point)
class AiPointRecordViewHolder (values: Map<String, Any>, containerView: View) :
    MoreViewHolder<QueryAjbItem>(values, containerView) {
    override fun bindData(data: QueryAjbItem, payloads: List<Any>) {
        with(data) {
            containerView.findViewById<TextView>(R.id.date).text = createTime
            containerView.findViewById<TextView>(R.id.op).text = remark
            // A direction of 0 gives '-' and any other value gives '+'. For example, direction 1
            // and amount 2500 display as "+2,500".
            containerView.findViewById<TextView>(R.id.amount).text = String.format(
                "%s%s",
                if (direction == 0) '-' else '+',
                addComma("$amount")
            )
            addOnClickListener(containerView)
        }

    }

    companion object {

        /**
         * Reverses the string, cuts it into three-character chunks each followed by a comma, drops
         * a trailing comma, and reverses it back. For "1234567" the reversed "7654321" becomes
         * "765,432,1", which is returned as "1,234,567". For "123456" the result is "654,321,"
         * before trimming, giving "123,456".
         */
        fun addComma(str: String):String{

            val insertPoint = 3
            var s = StringBuilder(str).reverse().toString() // 先将字符串颠倒顺序
            var result = ""
            for (i in s.indices) {
                val i3 = i*insertPoint+insertPoint
                if (i3<=s.length) {
                    result += s.substring(i*insertPoint, i*insertPoint+ insertPoint) + ","
                } else {
                    result += s.substring(i*insertPoint, s.length)
                    break
                }
            }
            // 如果最后一个字符串是逗号，则移除它
            if (result.endsWith(",")) {
                result = result.substring(0, result.length - 1)
            }
            return StringBuilder(result).reverse().toString()
        }
    }
}
