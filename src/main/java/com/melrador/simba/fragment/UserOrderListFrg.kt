/*
 * Shows one customer's orders as a list and opens the house layout, contract or earnest-money
 * screen when an area of a row is tapped. loadDate passes an id from the arguments to the view
 * model, and the observer set up in initViewModel turns each orderList result into either the
 * empty state or rows. initViewModel must run before loadDate, because the view model field is
 * lateinit.
 */
package com.melrador.simba.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.melrador.commonlib.ex.toSafe
import com.melrador.saasapp.R
import com.melrador.simba.activity.ApartmentSendActivity
import com.melrador.simba.activity.ContractSendActivity
import com.melrador.simba.activity.EarnestMoneyReviewActivity
import com.melrador.simba.api.domain.OrderListResponse
import com.melrador.simba.tracker.EventShortcutBean
import com.melrador.simba.tracker.trackerShortcutClickEvent
import com.melrador.simba.viewholder.UserOrderViewHolder
import com.melrador.simba.viewmodel.ContactDetailViewModel
import com.werb.library.MoreAdapter
import com.werb.library.action.MoreClickListener

/**
 * 描述：用户的订单列表
 */

class UserOrderListFrg : NormalRvFragment() {
    /**
     * Assigned only in initViewModel; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var userOrderListViewModel: ContactDetailViewModel

    /**
     * Holds the latest response from the observer and is null until the first result arrives;
     * while it is null, taps on the earnest-money area are ignored.
     */
    var orderListResponse: OrderListResponse? = null


    companion object {
        /**
         * Both ids are kept in the arguments so a recreated fragment still has them; the list is
         * loaded with customerUserUserId, while the contract screen gets customerUserId.
         */
        fun getInstance(customerUserUserId: Long, customerUserId: Long): UserOrderListFrg {
            val frg = UserOrderListFrg()
            val bundle = Bundle()
            bundle.putLong("customerUserUserId", customerUserUserId)
            bundle.putLong("customerUserId", customerUserId)
            frg.arguments = bundle

            return frg
        }
    }

    override fun loadDate() {
        // This is null when the fragment has no arguments, and 0 when the key is missing, since
        // Bundle.getLong returns 0 by default.
        val caseId = arguments?.getLong("customerUserUserId")
        userOrderListViewModel.loadOrder(caseId)
    }


    override fun initViewModel() {
        userOrderListViewModel = ViewModelProviders.of(this).get(ContactDetailViewModel::class.java)
        userOrderListViewModel.orderList.observe(this, Observer<OrderListResponse> {
            orderListResponse = it
            // A null response, a null orderList and an empty orderList all show the empty state;
            // otherwise the rows load and onComplain runs.
            if (it?.orderList.isNullOrEmpty()) {
                loadEmpty()
            } else {
                loadList(it?.orderList)
                onComplain()
            }
        })
    }

    override fun registerAdapter(adapter: MoreAdapter) {
        adapter.register(UserOrderViewHolder::class.java, object : MoreClickListener() {
            override fun onItemClick(view: View, position: Int) {
                // Each branch matches the id of the tapped view inside the row, and the item at
                // position is that row's order; any other view id does nothing.
                when (view.id) {
                    R.id.user_apartment_item_bg -> {//户型图
                        ApartmentSendActivity.start(activity, toSafe((adapter.list[position] as OrderListResponse.Order).houseLayout), (adapter.list[position] as OrderListResponse.Order).orderNum.toString())
                        trackerClickEventBase("户型图图标", "进入户型图图片页", "订单号：${(adapter.list[position] as OrderListResponse.Order).orderNum}")
                        // Besides the labelled click event, a shortcut event records the time of
                        // the tap as milliseconds in a string.
                        trackerShortcutClickEvent(
                            EventShortcutBean(
                                "3014",
                                clickHouseTypeTime = System.currentTimeMillis().toString()
                            )
                        )
                    }
                    R.id.user_contract_item_bg -> {//签约
                        ContractSendActivity.start(
                            activity,
                            arguments?.getLong("customerUserId"),
                            (adapter.list[position] as OrderListResponse.Order).orderNum.toString()
                        )
                        trackerClickEventBase("点击电子合同入口", "进入电子合同列表页面", "订单号：${(adapter.list[position] as OrderListResponse.Order).orderNum.toString()}")
                    }
                    R.id.user_order_item_bg -> {//定金函
                        val order = adapter.list[position]
                        // This branch also checks the item's type, and it needs the stored
                        // response because the customer name comes from the whole response rather
                        // than from the order; if either check fails, the tap has no effect.
                        if (order is OrderListResponse.Order && orderListResponse != null) {
                            EarnestMoneyReviewActivity.start(activity, orderListResponse?.customerName, order.projectName, order.houseInfo, toSafe(order.orderNum))
                            trackerClickEventBase("定金函图标", "进入定金函图片页", "订单号：${order.orderNum}")
                            trackerShortcutClickEvent(
                                EventShortcutBean(
                                    "3013",
                                    clickChildEarnestTime = System.currentTimeMillis().toString()
                                )
                                                     )
                        }
                    }
                }
            }
        })
    }
}
