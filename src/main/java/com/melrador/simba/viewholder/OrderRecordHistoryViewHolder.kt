/*
 * Binds one follow-up record into a card with a title, a time and author line, and a collapsible
 * ExpandTextView body. The body is built from the record's item list and then its content. The
 * expanded or collapsed state is kept on the data object, so a recycled row reopens the way the
 * user left it. Each expand or collapse tap flips that state, updates the view and sends a
 * tracking event with the order id.
 */
package com.melrador.simba.viewholder

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.melrador.commonlib.ex.isNotNull
import com.melrador.commonlib.ex.show
import com.melrador.commonlib.ex.toSafe
import com.melrador.saasapp.R
import com.melrador.simba.bean.OrderRecordHistoryBean
import com.melrador.simba.component.Callback
import com.melrador.simba.component.ExpandTextView
import com.melrador.simba.tracker.trackerClickEvent
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID

@LayoutID(layoutId = R.layout.item_recored_order)
class OrderRecordHistoryViewHolder(values: Map<String, Any>, containerView: View) : MoreViewHolder<OrderRecordHistoryBean>(values, containerView) {
    override fun bindData(data: OrderRecordHistoryBean, payloads: List<Any>) {
        containerView.findViewById<TextView>(R.id.tv_title).text = data.typeName
        val expandTextView = containerView.findViewById<ExpandTextView>(R.id.expandTextView)
        expandTextView.setMaxLineCount(3) //最大行数
        expandTextView.setCollapseText("收起")//折叠时的文字
        expandTextView.setExpandText("展开")  //展开文字
        expandTextView.setCollapseEnable(true) //设置是否可折叠
        expandTextView.setUnderlineEnable(false) //是否有下划线
        expandTextView.setCollapseTextColor(Color.parseColor("#ff586C94"))//折叠颜色
        expandTextView.setExpandTextColor(Color.parseColor("#ff586C94"))//展开颜色

        containerView.findViewById<TextView>(R.id.create_time).show()
        containerView.findViewById<TextView>(R.id.create_time).text = data.createTime.toSafe() + "    " + data.createUserName.toSafe()

        var orderText = ""
        data.recordItemList?.forEach {
            // Items with inputType 1 are left out. A null item passes this test and reaches the
            // else branch, where a null name and value are passed to toSafe.
            if (it?.inputType == null || it?.inputType != 1) {
                if (it != null && it.valueType == "1") {
                    // For valueType "1", only part of the value is shown: "3-Done" splits into two
                    // parts and shows Done, while "abc" or "a-b-c" show their first part, abc or
                    // a.
                    val order = it.inputValue.toSafe().split("-")
                    orderText += if (order.size == 2) {
                        "${it.itemName.toSafe()}:${order[1]}\n"
                    } else {
                        "${it.itemName.toSafe()}:${order[0]}\n"
                    }
                } else {
                    orderText += "${it?.itemName.toSafe()}:${it?.inputValue.toSafe()}\n"
                }
            }
        }

        // Each item line ends with a newline, so the content starts on its own line after the last
        // item.
        orderText = "$orderText${data.content}"
        if (orderText.isNotNull()) {
            expandTextView.show()
        }
        expandTextView.setText(orderText, data.state, object : Callback {
            override fun onExpand() {

            }

            override fun onCollapse() {

            }

            override fun onExpandClick() {
                // A null or false state becomes true and a true state becomes false, so the !!
                // below always gets a value.
                data.state = data.state != true
                expandTextView.setChanged(data.state!!)
                trackerClickEvent(
                        "展开",
                        "",
                        "订单号：${data.orderId}",
                        pageName = "订单跟进记录页"
                )
            }

            override fun onCollapseClick() {
                data.state = data.state != true
                expandTextView.setChanged(data.state!!)
                trackerClickEvent(
                        "收起",
                        "",
                        "订单号：${data.orderId}",
                        pageName = "订单跟进记录页"
                )
            }

            override fun onLoss() {

            }

        })
    }


}
