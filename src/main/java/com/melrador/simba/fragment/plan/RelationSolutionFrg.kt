/*
 * Shows the solutions related to one order in a recycler view and records tracking events when one
 * of them is sent or opened. The order number travels from newInstance through the arguments into
 * loadDate, which asks PlanViewModel for the list. The relationList and relationListError LiveData
 * then drive loadList, loadEmpty or onError. Loaded items are kept in listData so the EventBus
 * handler can find a solution by id. loadDate needs initViewModel to have run first, since that
 * assigns the lateinit planViewModel and registers on the bus that onDestroy unregisters.
 */
package com.melrador.simba.fragment.plan

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.melrador.commonlib.ex.registerEventBus
import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.ex.unRegisterEventBus
import com.melrador.simba.api.domain.PlanShortCutTrack
import com.melrador.simba.api.domain.SolutionInfo
import com.melrador.simba.fragment.NormalRvFragment
import com.melrador.simba.tracker.EventShortcutBean
import com.melrador.simba.tracker.trackerShortcutClickEvent
import com.melrador.simba.viewholder.PlanSolutionItemViewHolder
import com.melrador.simba.viewmodel.PlanViewModel
import com.werb.library.MoreAdapter
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RelationSolutionFrg : NormalRvFragment() {

    lateinit var planViewModel: PlanViewModel

    private val listData = arrayListOf<SolutionInfo>()

    override fun loadDate() {
        arguments?.getString("orderNum").toSafe().let {
            planViewModel.getRelationSoulutionList(it)
        }
    }

    companion object {
        fun newInstance(orderNum: String): Fragment {
            val frg = RelationSolutionFrg()
            val bundle = Bundle()
            bundle.putString("orderNum", orderNum)
            frg.arguments = bundle
            return frg
        }
    }
    override fun initViewModel() {
        registerEventBus()
        planViewModel = ViewModelProviders.of(this).get(PlanViewModel::class.java)
        planViewModel.relationList.observe(this, object : Observer<ArrayList<SolutionInfo>?> {
            override fun onChanged(list: ArrayList<SolutionInfo>?) {
                // A null list and an empty list both reach the run branch and show the empty
                // state.
                list?.takeIf { it.isNotEmpty() }?.let {
                    // Each item is stamped with this fragment's order number, because the tracking
                    // handler later reads info.orderNo from the copies kept in listData.
                    it.forEach { solutionInfo ->
                        solutionInfo.orderNo = arguments?.getString("orderNum").toSafe()
                    }
                    // Items are loaded as they are, with no spacer rows between them.
                    loadList(it)
                    listData.addAll(it)
                    onComplain()
                } ?: run {
                    loadEmpty()
                }
            }
        })
        planViewModel.relationListError.observe(this, object : Observer<Any?> {
            override fun onChanged(t: Any?) {
                onError(true)
            }
        })
    }

    override fun registerAdapter(adapter: MoreAdapter) {
        // Only one holder is registered, with type 5, the value eventPlanShortCutTrack checks in
        // planType.
        adapter.register(PlanSolutionItemViewHolder::class.java, map = hashMapOf("type" to 5))
    }

    override fun useLoading() = true

    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun eventPlanShortCutTrack(bean: PlanShortCutTrack) {
        // Every registered subscriber receives each PlanShortCutTrack, so only events whose
        // planType is 5 are handled here.
        if (bean.planType != 5) {
            return
        }
        // find uses the first item with a matching solutionId; when there is none, no tracking is
        // sent.
        val info = listData.find { it.solutionId == bean.solutionId }
        if (info != null) {
            // A type of 1 selects the send labels and any other value selects the detail labels.
            val label = if(bean.type == 1) "发送" else "方案详情"
            val result = if(bean.type == 1) "发送成功" else "发送成功"
            val ele = if(bean.type == 1) "方案图片页" else "方案详情页"
            trackerClickEventBase(label, result, "当前TAB签名称：交付官 订单号：${info.orderNo}" +
                    "方案：${info.solutionId},${info.solutionName}", pageName = ele)
            val bean = EventShortcutBean().apply {
                category = "3004"
                // This category value differs from the one in RelationDNAFrg, which keeps shortcut
                // events from the two lists apart.
                sendPlanCategory = "6"
                sendPlanTime = System.currentTimeMillis().toString()
                sendPlanType = if (bean.type == 1) "0" else "1"
                sendPlanId = info.solutionId
                // Codes 7, 6 and 4 get their own labels, and any other value falls to the last
                // label.
                sendPlanStyle = info.solutionStyle.let {
                    when (it) {
                        "7" -> "中式"
                        "6" -> "欧式"
                        "4" -> "美式"
                        else -> "现代"
                    }
                }
                sendPlanName = info.solutionName
                sendPlanPrice = info.solutionPrice
                orderNum = info.orderNo
                // Image and video counts are filled only for type 1 events.
                if (bean.type == 1) {
                    planImgCount = bean.imgCount.toString()
                    planVideoCount = bean.videoCount.toString()
                }
            }
            trackerShortcutClickEvent(bean)
        }
    }
    override fun onDestroy() {
        // Unregistering before super.onDestroy stops the bus from delivering events to a destroyed
        // fragment.
        unRegisterEventBus()
        super.onDestroy()
    }
}
