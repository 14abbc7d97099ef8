/*
 * Shows a customer's contracts in a recycler list and can expand a contract to show its history
 * rows. loadDate builds a ContractRequest from the fragment arguments and asks
 * ContractListViewModel for data. The date observer rebuilds the shared list as two fixed template
 * rows plus the returned contracts, then hands it to loadList. Tapping btn_more on a collapsed
 * contract requests history for that contract's type. The dateHistory observer then inserts those
 * rows after the matching contract in both list and moreAdapter. initViewModel must set model
 * before loadDate runs, and registerAdapter must set moreAdapter before any history arrives.
 */
package com.melrador.simba.fragment

import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.melrador.commonlib.ex.refreshItem
import com.melrador.commonlib.ex.toSafe
import com.melrador.saasapp.R
import com.melrador.simba.api.domain.ContractHistoryListResponse
import com.melrador.simba.api.domain.ContractListResponse
import com.melrador.simba.api.domain.ContractRequest
import com.melrador.simba.viewholder.ContractHistoryListViewHolder
import com.melrador.simba.viewholder.ContractListViewHolder
import com.melrador.simba.viewmodel.ContractListViewModel
import com.melrador.simba.widget.swipe.SwipeRefreshLayout
import com.werb.library.MoreAdapter
import com.werb.library.action.MoreClickListener

class ContractSendFragment : NormalRvFragment() {

    lateinit var model: ContractListViewModel

    override fun onRefresh() {
        // Refreshing only stops the spinner on normal_srl; no data is requested again here.
        mView.findViewById<SwipeRefreshLayout>(R.id.normal_srl).isRefreshing =
            false
    }

    override fun loadDate() {

        val request = ContractRequest()
        // customerId is null when the fragment has no arguments bundle, and 0 when the bundle
        // lacks the key.
        request.customerId = arguments?.getLong("customerId", 0)
        request.orderNum = arguments?.getString("orderNum").toSafe()

        model.loadDate(request)
    }

    override fun initViewModel() {
        model = ViewModelProviders.of(this).get(ContractListViewModel::class.java)

        model.date.observe(this, object : Observer<java.util.ArrayList<ContractListResponse>> {
            override fun onChanged(t: ArrayList<ContractListResponse>?) {
                // Each emission rebuilds the list from scratch, so history rows inserted earlier
                // are dropped.
                list.clear()
                // The two blank templates always come first
                list.add(
                    ContractListResponse(
                        filePath = "https://files.example/nor/7/serviceContractTmpl/5348d457cd9f05acd14753b5526d15a13452045ebf525c7576bddbd94001511f.pdf",
                        typeName = "置家服务合同空模版"
                    )
                )
                list.add(
                    ContractListResponse(
                        filePath = "https://files.example/nor/7/depositAgreementTmpl/fe52d1180a8061557cd73e698a9bb3268a2181fd73f35ebf7c004dd0eaca126f.pdf",
                        typeName = "定金协议空模版"
                    )
                )

                // A null or empty result leaves only the two template rows; three contracts give
                // five rows.
                if (!t.isNullOrEmpty()) {
                    list.addAll(t.orEmpty())
                }

                loadList(list)

                onComplain()
            }
        })

        model.dateHistory.observe(
            this,
            object : Observer<java.util.ArrayList<ContractHistoryListResponse>> {
                override fun onChanged(t: ArrayList<ContractHistoryListResponse>?) {
                    if (!t.isNullOrEmpty()) {

                        // History entries are inserted right after the matching contract
                        var pos = 0

                        // Matching uses only the first history entry's type. Every contract with
                        // that type is marked expanded and refreshed, and pos ends one past the
                        // last match: a match at index 2 gives pos 3.
                        list.forEachIndexed { index, any ->
                            if (any is ContractListResponse && any.type == t.orEmpty()[0].type) {
                                pos = index + 1
                                any.isShowAll = true

                                moreAdapter.refreshItem(any)
                            }
                        }

                        // pos stays 0 only when no contract matched, and in that case the history
                        // rows are discarded.
                        if (pos > 0) {
                            list.addAll(pos, t.orEmpty())
                            // The same rows go into list and the adapter at pos, which keeps both
                            // in the same order.
                            moreAdapter.loadData(pos, t.orEmpty())
                        }

                    }
                }

            },
        )
    }

    /**
     * Holds the mixed rows, ContractListResponse and ContractHistoryListResponse, in display
     * order.
     */
    val list: ArrayList<Any> = ArrayList()
    lateinit var moreAdapter: MoreAdapter

    override fun registerAdapter(adapter: MoreAdapter) {
        moreAdapter = adapter
        adapter.register(
            ContractListViewHolder::class.java, object : MoreClickListener() {
                override fun onItemClick(view: View, position: Int) {

                    // The isShowAll check stops an expanded contract from requesting and inserting
                    // its history a second time.
                    if (adapter.list[position] is ContractListResponse && !(adapter.list[position] as ContractListResponse).isShowAll) {

                        when (view.id) {
                            R.id.btn_more -> {
                                val request = ContractRequest()
                                request.orderNum = arguments?.getString("orderNum").toSafe()
                                // The history request carries orderNum and the tapped contract's
                                // type, but no customerId.
                                request.type = (adapter.list[position] as ContractListResponse).type

                                model.loadHistoryDate(request)

                                trackerClickEventBase("点击查看变更记录入口", "当前页面展开")
                            }
                        }
                    }

                }
            }
        )
        // History rows are registered without a click listener, so tapping them does nothing.
        adapter.register(ContractHistoryListViewHolder::class.java)
    }
}
