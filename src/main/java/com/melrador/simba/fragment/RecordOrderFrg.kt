/*
 * Shows a fixed list of orders handed in through fragment arguments and lets the user pick one.
 * Nothing refreshes the list: pull-to-refresh is turned off and loadDate does nothing. Tapping a
 * row marks that order alone as selected and passes it to onOrderSelect.
 */
package com.melrador.simba.fragment

import android.view.View
import com.melrador.saasapp.R
import com.melrador.simba.api.domain.OrderListResponse
import com.melrador.simba.viewholder.RecordProjectViewHolder
import com.melrador.simba.widget.swipe.SwipeRefreshLayout
import com.werb.library.MoreAdapter
import com.werb.library.action.MoreClickListener

class RecordOrderFrg : NormalRvFragment() {

    /**
     * Set by the host to receive the tapped order; defaults to a no-op.
     */
    var onOrderSelect: ((OrderListResponse.Order) -> Unit) = {}

    /**
     * Replaced by the adapter passed to registerAdapter, so initViewModel can tell whether the
     * list is already filled.
     */
    var dataAdapter = MoreAdapter()

    override fun initViewModel() {
        // A filled adapter means the orders were loaded before, so the arguments are not read
        // again.
        if (dataAdapter.list.isNotEmpty()) return
        val empty = arguments?.getString("empty")
        // A non-null empty argument takes precedence over orderList, and its text becomes the
        // empty-state tip.
        if (empty != null) {
            loadEmpty(emptyTips = empty)
        } else {
            val list = arguments?.getParcelableArrayList<OrderListResponse.Order>("orderList")
            loadList(list)
            onComplain()
        }
    }

    override fun registerAdapter(adapter: MoreAdapter) {
        //禁止下拉刷新
        mView.findViewById<SwipeRefreshLayout>(R.id.normal_srl).isEnabled = false
        if (adapter.list.isNotEmpty()) return
        dataAdapter = adapter
        adapter.register(RecordProjectViewHolder::class.java, object : MoreClickListener() {
            override fun onItemClick(view: View, position: Int) {
                // The tapped row must be an Order; the cast throws otherwise.
                val order = adapter.list[position] as OrderListResponse.Order
                adapter.list.forEachIndexed { index, any ->
                    if (any is OrderListResponse.Order) {
                        // Single choice: the tapped index becomes true and every other order
                        // false.
                        any.isSelect = index == position
                    }
                }
                adapter.notifyDataSetChanged()
                onOrderSelect(order)
            }
        })
    }

    override fun loadDate() {

    }
}
