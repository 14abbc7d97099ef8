/*
 * Clears the four delivery and deposit range fields and deselects every OrderStatus entry in the
 * filter adapter, then calls notifyDataSetChanged so the deselection is redrawn.
 */
package com.melrador.simba.fragment

import android.widget.TextView
import com.melrador.saasapp.R
import com.melrador.simba.bean.OrderStatus

/**
 * 重置筛选条件
 */
internal
suspend fun CustomerContactFragment.resetFilterState() {
    mView.findViewById<TextView>(R.id.start_delivery).text = null
    mView.findViewById<TextView>(R.id.end_delivery).text = null
    mView.findViewById<TextView>(R.id.start_deposit).text = null
    mView.findViewById<TextView>(R.id.end_deposit).text = null

    // 重置选择
    filterAdapter.list.forEach {
        if (it is OrderStatus) {
            it.isSelect = false
        }
    }
    filterAdapter.notifyDataSetChanged()
}
