/*
 * Builds the order-status filter rows and loads them into filterAdapter. All statuses are placed
 * first. Then, for each status with non-empty sub-statuses, an OrderStatusTitle with its name is
 * added, followed by those sub-statuses marked isSub and linked to the parent.
 */
package com.melrador.simba.fragment

import com.melrador.commonlib.ex.toSafe
import com.melrador.simba.bean.OrderStatus
import com.melrador.simba.ex.launchUI
import com.melrador.simba.viewholder.OrderStatusTitle

fun CustomerContactFragment.initFilterOrderList(orderList: ArrayList<OrderStatus>) {
    val result = ArrayList<Any>()
    result.addAll(orderList)
    orderList.forEach {
        it.orderSubStatus?.apply {
            if (isNotEmpty()) {
                result.add(OrderStatusTitle(it.orderStatusName.toSafe()))
                it.orderSubStatus?.forEach { subS ->
                    subS.isSub = true
                    subS.parent = it
                    // Removes the first entry with the same orderStatus code, so it appears only
                    // under its title. Example: if A's code equals a sub-status of B, A leaves the
                    // top block.
                    val subData = result.firstOrNull { item ->
                        item is OrderStatus && item.orderStatus == subS.orderStatus
                    }
                    subData?.apply {
                        result.remove(this)
                    }
                }
                result.addAll(it.orderSubStatus!!)
            }
        }

    }
    // The list is built on the calling thread. Only the adapter load is handed to launchUI.
    launchUI {
        filterAdapter.loadData(result)
    }
}
