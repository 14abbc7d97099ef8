/*
 * Shows one order as a flat list of rows: the order itself, its intention level, its follow-up
 * record count, then each group followed by its items, suspended rooms and their skus. The view
 * model loads the order and the list of intention levels, and the observers turn the results into
 * rows or an error state. Clicks on the record row open the follow-up history. Clicks on the
 * intention row open a picker that updates the row, saves the new level and broadcasts the change.
 * Clicks on a group row expand or collapse it by inserting or removing its child rows just below
 * it, and the group's isSelect flag tracks which of the two it is in.
 */
package com.melrador.simba.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.melrador.commonlib.ex.refreshItem
import com.melrador.commonlib.ex.sendPost
import com.melrador.commonlib.ex.showSafeX
import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.utils.LogUtils
import com.melrador.simba.activity.RecordHistoryListActivity
import com.melrador.simba.api.domain.IntentinLevelResponse
import com.melrador.simba.api.domain.IntentionChange
import com.melrador.simba.api.domain.OrderDetailResponse
import com.melrador.simba.viewholder.OrderDetailGroupGroupItemViewHolder
import com.melrador.simba.viewholder.OrderDetailGroupGroupViewHolder
import com.melrador.simba.viewholder.OrderDetailGroupViewHolder
import com.melrador.simba.viewholder.OrderDetailIntentViewHolder
import com.melrador.simba.viewholder.OrderDetailItemViewHolder
import com.melrador.simba.viewholder.OrderDetailRecordViewHolder
import com.melrador.simba.viewholder.OrderDetailTitleViewHolder
import com.melrador.simba.viewholder.OrderIntent
import com.melrador.simba.viewholder.OrderRecordBean
import com.melrador.simba.viewmodel.OrderDetailViewModel
import com.werb.library.MoreAdapter
import com.werb.library.action.MoreClickListener

class OrderDetailFragment() : NormalRvFragment() {

    // The values live in the arguments, which the system keeps when it makes the fragment again
    // after a rotation or a restored process.
    constructor(orderNum: String, fromPage: String) : this() {
        arguments = Bundle().apply {
            putString("orderNum", orderNum)
            putString("fromPage", fromPage)
        }
    }

    /**
     * Read from the arguments on every access, so both values are the same before and after the
     * fragment is recreated.
     */
    val orderNum: String get() = arguments?.getString("orderNum").toSafe()
    val fromPage: String get() = arguments?.getString("fromPage").toSafe()

    /**
     * Assigned in initViewModel, which must run before loadDate or any click handler uses it.
     */
    lateinit var contactDetailViewModel: OrderDetailViewModel
    /**
     * Filled by the view model's intentionList observer; until it arrives, clicks on the intention
     * row do nothing.
     */
    var intentionList: ArrayList<IntentinLevelResponse.CustomerIntentionLevel>? = null

    override fun initViewModel() {
        contactDetailViewModel = ViewModelProviders.of(this).get(OrderDetailViewModel::class.java)

        contactDetailViewModel.orderDetail.observe(this, Observer {
            LogUtils.httpLog("----->" + "---> order change receive")
            //处理订单详情
            if (it != null) {
                // The response row goes first, so later clicks can find the order number with
                // firstOrNull regardless of how groups have expanded.
                val dataList = arrayListOf<Any>()
                dataList.add(it)
                dataList.add(OrderIntent(it.intentionLevelName, it.intentionLevel.toSafe(), it.canChangeIntentionLevel ?: false))
                dataList.add(OrderRecordBean(it.recordCount))

                //空间组
                it.groupList?.forEach { group ->
                    group?.let { g ->
                        if(fromPage == "stop_prd_list") {
                            g.isSelect = false
                        }
                        dataList.add(g)
                        g.itemList?.forEach { i ->
                            i?.let {
                                if(fromPage != "stop_prd_list") {
                                    dataList.add(i)
                                }
                            }
                        }
                        g.suspendedRooms?.forEach { r ->
                            r?.let {
                                if(fromPage == "stop_prd_list") {
                                    // The flag becomes true only if at least one non-null room was
                                    // added, so the later collapse click matches the rows actually
                                    // shown.
                                    g.isSelect = true
                                }
                                dataList.add(it)
                                it.skuList.forEach { s -> dataList.add(s) }
                            }
                        }
                    }
                }
                loadList(dataList)
                onComplain()
            } else onError(true)
        })

        // Any value on the error stream replaces the list with the error state.
        contactDetailViewModel.e.observe(this, Observer {
            onError(true)
        })

        contactDetailViewModel.intentionList.observe(this, Observer {
            intentionList = it
        })
    }

    override fun loadDate() {
        LogUtils.httpLog("----->" + "---> order change loadDate")
        contactDetailViewModel.loadOrder(orderNum)
        // The two loads are independent, so the intention list may arrive before or after the
        // order.
        contactDetailViewModel.loadIntentionList()
    }

    override fun registerAdapter(adapter: MoreAdapter) {
        adapter.register(OrderDetailTitleViewHolder::class.java)
        adapter.register(OrderDetailItemViewHolder::class.java)
        adapter.register(OrderDetailGroupGroupViewHolder::class.java)
        adapter.register(OrderDetailGroupGroupItemViewHolder::class.java)
        //订单跟进记录
        adapter.register(OrderDetailRecordViewHolder::class.java, object : MoreClickListener() {
            override fun onItemClick(view: View, position: Int) {
                RecordHistoryListActivity.start(activity, orderNum.toSafe())
                trackerClickEventBase("跟进记录", "进入订单跟进记录页", "订单号：${orderNum.toSafe()}")
            }
        })

        //客户意向
        adapter.register(OrderDetailIntentViewHolder::class.java, object : MoreClickListener() {
            override fun onItemClick(view: View, position: Int) {

                val data = adapter.list[position]
                if (data is OrderIntent && intentionList != null) {
                    // Pre-marks the current level so the picker opens with it selected; the marks
                    // are cleared after a choice is made.
                    intentionList?.forEach { intention ->
                        if (intention?.cfgKey == data.intentLevel) {
                            intention.isSelect = true
                        }
                    }

                    // The callback receives the level the user picked.
                    TagSelectDialog(intentionList!!) {

                        // The row is found in the current list rather than by the clicked
                        // position.
                        val orderInfo = adapter.list.firstOrNull { adapterData ->
                            adapterData is OrderIntent
                        }
                        if (orderInfo is OrderIntent) {
                            orderInfo.intentLevel = it.cfgKey.toSafe()
                            orderInfo.intentText = it.cfgValue.toSafe()
                            refreshItem(adapter, orderInfo)

                            //清除原有的
                            intentionList?.forEach { customerIntentionLevel -> customerIntentionLevel?.isSelect = false }

                            // The order number sent with the change comes from the response row in
                            // the list, not from the fragment argument.
                            val orderObj = adapter.list.firstOrNull { adapterData ->
                                adapterData is OrderDetailResponse
                            }

                            if (orderObj is OrderDetailResponse) {

                                // Saves the new level through the view model and posts an
                                // IntentionChange event for other listeners.
                                contactDetailViewModel.changeIntention(it.cfgKey, orderObj.orderNum)
                                sendPost(IntentionChange(it, orderObj.orderNum))
                            }
                        }
                    }.showSafeX(childFragmentManager)
                }
            }
        })

        //空间组
        adapter.register(OrderDetailGroupViewHolder::class.java, object : MoreClickListener() {
            override fun onItemClick(view: View, position: Int) {
                val data = adapter.list[position]
                if (data is OrderDetailResponse.Group) {
                    //如果已经打开，则收起
                    if (data.isSelect) {
                        data.itemList?.forEach { item ->
                            item?.let {
                                adapter.removeData(item)
                            }
                        }

                        data.suspendedRooms?.forEach { groupItem ->
                            groupItem?.let { gitem ->
                                adapter.removeData(gitem)
                                gitem.skuList.forEach { s -> adapter.removeData(s) }
                            }
                        }

                        data.isSelect = false
                        refreshItem(adapter, data)
                        trackerClickEventBase("订单信息", "收起", "订单号：${orderNum.toSafe()}")
                    } else {
                        //打开
                        if (data.itemList != null) {
                            // Children are inserted directly after the group row. For example, a
                            // group at position 3 with 2 items puts them at 4 and 5. Rooms and
                            // skus then start at 6: a room with 2 skus lands at 6, and its skus at
                            // 7 and 8.
                            adapter.loadData(position + 1, data.itemList)
                        }
                        var insertAt = position + 1 + (data.itemList?.size ?: 0)
                        data.suspendedRooms?.forEach { group ->
                            group?.let { g ->
                                adapter.loadData(insertAt++, g)
                                g.skuList.forEach { s -> adapter.loadData(insertAt++, s) }
                            }
                        }
                        // The flag is flipped after the rows change, and refreshItem redraws the
                        // group row so its look matches the new state.
                        data.isSelect = true
                        refreshItem(adapter, data)
                        trackerClickEventBase("订单信息", "展开", "订单号：${orderNum.toSafe()}")
                    }
                }
            }
        })
    }
}
