/*
 * Shows the related solutions for one order in a recycler view, with a spacer row between items,
 * and records tracking events when one of them is sent or opened. newInstance stores the order
 * number in the arguments, and loadDate reads it back and asks PlanViewModel for the list. The
 * relationList and relationListError LiveData then drive loadList, loadEmpty or onError. Loaded
 * items are kept in listData so the EventBus handler can find a solution by id. loadDate needs
 * initViewModel to have run first, since that assigns the lateinit planViewModel and registers on
 * the bus that onDestroy unregisters.
 */
package com.melrador.simba.fragment.plan

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.melrador.commonlib.ex.registerEventBus
import com.melrador.commonlib.ex.toPx
import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.ex.unRegisterEventBus
import com.melrador.saasapp.R
import com.melrador.simba.api.domain.PlanShortCutTrack
import com.melrador.simba.api.domain.SolutionInfo
import com.melrador.simba.fragment.NormalRvFragment
import com.melrador.simba.tracker.EventShortcutBean
import com.melrador.simba.tracker.trackerShortcutClickEvent
import com.melrador.simba.viewholder.PlanSolutionItemViewHolder
import com.melrador.simba.viewholder.SpaceItem
import com.melrador.simba.viewholder.SpaceViewHolder
import com.melrador.simba.viewmodel.PlanViewModel
import com.werb.library.MoreAdapter
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RelationDNAFrg : NormalRvFragment() {

    lateinit var planViewModel: PlanViewModel

    private val listData = arrayListOf<SolutionInfo>()

    override fun loadDate() {
        arguments?.getString("orderNum").toSafe().let {
            planViewModel.getRelationDnaList(it)
        }
    }

    companion object {
        fun newInstance(orderNum: String): Fragment {
            val frg = RelationDNAFrg()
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
                    val newList = arrayListOf<Any>()
                    // Put a spacer between consecutive items
                    it.forEachIndexed { index, solutionInfo ->
                        newList.add(solutionInfo)
                        // Spacers go only between items, never after the last one, so three
                        // solutions give item, space, item, space, item, which is five rows in
                        // all.
                        if ((index + 1) < it.size) {
                            newList.add(SpaceItem(10.0f.toPx(), R.color._ededed))
                        }
                    }
                    loadList(newList)
                    // listData holds only the SolutionInfo objects, not the spacers, so
                    // eventPlanShortCutTrack can search it by solutionId; it grows with each
                    // non-empty emission.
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
        // The map passes type 6 to the view holder, the same value eventPlanShortCutTrack checks
        // in planType; SpaceViewHolder draws the SpaceItem rows added above.
        adapter.register(PlanSolutionItemViewHolder::class.java, map = hashMapOf("type" to 6))
        adapter.register(SpaceViewHolder::class.java)
    }

    override fun useLoading() = true

    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun eventPlanShortCutTrack(bean: PlanShortCutTrack) {
        // EventBus delivers each PlanShortCutTrack to every registered subscriber, so this list
        // ignores events whose planType is not 6 and leaves them to the others.
        if (bean.planType != 6) {
            return
        }
        // find returns the first item with a matching solutionId; when nothing matches, no
        // tracking is sent.
        val info = listData.find { it.solutionId == bean.solutionId }
        if (info != null) {
            // A type of 1 selects the send labels and any other value selects the detail labels.
            val label = if(bean.type == 1) "发送" else "DNA详情"
            val result = if(bean.type == 1) "发送成功" else "发送成功"
            val ele = if(bean.type == 1) "DNA图片页" else "DNA详情页"
            trackerClickEventBase(label, result, "当前TAB签名称：交付官 订单号：${info.orderNo}" +
                    "DNA：${info.solutionId},${info.solutionName}", pageName = ele)

            val bean = EventShortcutBean().apply {
                category = "3004"
                sendPlanCategory = "7"
                sendPlanTime = System.currentTimeMillis().toString()
                sendPlanType = if (bean.type == 1) "0" else "1"
                sendPlanId = info.solutionId
                // Style codes 7, 6 and 4 map to their own labels, and any other value falls to the
                // last label.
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
