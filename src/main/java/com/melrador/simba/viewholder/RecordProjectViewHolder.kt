/*
 * Binds an order to a project row: isSelect toggles the mask_yes overlay, three labels are filled
 * from the order, and the whole row is registered for adapter clicks.
 */
package com.melrador.simba.viewholder

import android.view.View
import com.melrador.commonlib.ex.hide
import com.melrador.commonlib.ex.show
import com.melrador.saasapp.R
import com.melrador.simba.api.domain.OrderListResponse
import com.werb.library.MoreViewHolder
import com.werb.library.link.LayoutID
import kotlinx.android.synthetic.main.item_record_project.view.*

@LayoutID(layoutId = R.layout.item_record_project)
class RecordProjectViewHolder(values: MutableMap<String, Any>, containerView: View) : MoreViewHolder<OrderListResponse.Order>(values, containerView) {
    override fun bindData(data: OrderListResponse.Order, payloads: List<Any>) {
        if (data.isSelect) {
            containerView.mask_yes.show()
        }else{
            containerView.mask_yes.hide()
        }
        // A null project name shows "--", and null house info or status shows empty text, so each
        // label is always overwritten on rebind.
        containerView.text.text=data.projectName?:"--"
        containerView.desc.text=data.houseInfo?:""
        containerView.order_status.text=data.orderStatusName?:""
        this.addOnClickListener(containerView)
    }

}
