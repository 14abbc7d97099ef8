/*
 * Binds a SearchCustomButtonItem to a row with an order expand/collapse toggle and the customer's
 * family-binding info. When isShow is true the toggle offers to expand all count orders with a
 * down arrow. Otherwise it offers to collapse with an up arrow, or is hidden when there is at most
 * one order. The name label and the family line come from basicInfo, and the toggle and
 * bind-family views are registered for the adapter's clicks.
 */
package com.melrador.simba.viewholder

import android.text.Html
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.melrador.commonlib.ex.hide
import com.melrador.commonlib.ex.show
import com.melrador.commonlib.ex.toSafe
import com.melrador.saasapp.R
import com.melrador.simba.widget.SimbaITypeface
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.view.IconicsImageView
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID

@LayoutID(layoutId = R.layout.item_search_custom_button)
class SearchCustomButtonViewHolder(values: MutableMap<String, Any>, containerView: View) :
        MoreViewHolder<SearchCustomButtonItem>(values, containerView) {

    override fun bindData(data: SearchCustomButtonItem, payloads: List<Any>) {
        if(data.isShow){
            // Html.fromHtml renders the count in blue inside the label, so for count 5 the digit 5
            // appears highlighted.
            containerView.findViewById<TextView>(R.id.check_all).setText(Html.fromHtml("展开全部<font color='#4480F3'>" +data.count+ "</font>个订单"))
            containerView.findViewById<IconicsImageView>(R.id.arrow_img).setIcon(IconicsDrawable(containerView.context).icon(SimbaITypeface.Icon.sim_arrow_down).color(containerView.context.resources.getColor(R.color._888888)))
            containerView.findViewById<LinearLayout>(R.id.show_all).show()
        }else{
            // With count 0 or 1 there is nothing to collapse, so the whole show_all toggle is
            // hidden.
            if( data.count >1){
                containerView.findViewById<IconicsImageView>(R.id.arrow_img).setIcon(IconicsDrawable(containerView.context).icon(SimbaITypeface.Icon.sim_arrow_up).color(containerView.context.resources.getColor(R.color._888888)))
                containerView.findViewById<TextView>(R.id.check_all).setText("收起订单")
                containerView.findViewById<LinearLayout>(R.id.show_all).show()
            }else{
                containerView.findViewById<LinearLayout>(R.id.show_all).hide()
            }
        }
        // A null basicInfo or an empty name goes to the else branch, which clears the label rather
        // than leaving a previous row's text.
        if("" != data.basicInfo?.xiaoaiBetaName.toSafe()){
            containerView.findViewById<TextView>(R.id.bind_name).setText("小艾："+data.basicInfo?.xiaoaiBetaName.toSafe())
        }else{
            containerView.findViewById<TextView>(R.id.bind_name).setText("")
        }

        // Without a main customer name, the join text is hidden and bind_family is offered.
        // Otherwise the reverse happens, with the name placed in the join text.
        if(data.basicInfo?.mainCustomerName.isNullOrEmpty()){
            containerView.findViewById<TextView>(R.id.tv_bind_info).hide()
            containerView.findViewById<TextView>(R.id.bind_family).show()
        }else{
            containerView.findViewById<TextView>(R.id.tv_bind_info).show()
            containerView.findViewById<TextView>(R.id.bind_family).hide()
            containerView.findViewById<TextView>(R.id.tv_bind_info).setText("已加入 "+data.basicInfo?.mainCustomerName+" 家庭")
        }
        // Both click targets are registered on every bind, even while hidden.
        addOnClickListener(containerView.findViewById<LinearLayout>(R.id.show_all))
        addOnClickListener(containerView.findViewById<TextView>(R.id.bind_family))
    }

}
