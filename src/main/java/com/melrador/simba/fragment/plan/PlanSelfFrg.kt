/*
 * Shows the customer's exclusive solution plans and records send tracking for them. initViewModel
 * registers on the event bus, turns off pull-to-refresh and observes the view model. loadDate
 * requests plans by customerUserId, and allPlan results are flattened into a title row per
 * response, its solution rows and a spacer for loadList. onComplain is called after each outcome
 * the observers see. Solutions kept in listData answer PlanShortCutTrack events with planType 0.
 */
package com.melrador.simba.fragment.plan

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.melrador.commonlib.ex.registerEventBus
import com.melrador.commonlib.ex.unRegisterEventBus
import com.melrador.commonlib.utils.LogUtils
import com.melrador.saasapp.R
import com.melrador.simba.api.domain.OrderRequest
import com.melrador.simba.api.domain.PlanShortCutTrack
import com.melrador.simba.api.domain.SolutionInfo
import com.melrador.simba.fragment.NormalRvFragment
import com.melrador.simba.tracker.EventShortcutBean
import com.melrador.simba.tracker.trackerShortcutClickEvent
import com.melrador.simba.viewholder.PlanSolutionItemViewHolder
import com.melrador.simba.viewholder.PlanTitleViewHolder
import com.melrador.simba.viewholder.SpaceItem
import com.melrador.simba.viewholder.SpaceViewHolder
import com.melrador.simba.viewmodel.PlanViewModel
import com.melrador.simba.widget.swipe.SwipeRefreshLayout
import com.werb.library.MoreAdapter
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PlanSelfFrg : NormalRvFragment() {
    /**
     * Every solution row received; it is searched by solutionId when a tracking event arrives and
     * is never emptied.
     */
    private val listData = arrayListOf<SolutionInfo>()
    lateinit var model: PlanViewModel

    override fun initViewModel() {
        registerEventBus(this)
        mView.findViewById<SwipeRefreshLayout>(R.id.normal_srl).isEnabled = false
        model = ViewModelProviders.of(this).get(PlanViewModel::class.java)
        // Errors show the empty state and still finish the load through onComplain.
        model.e.observe(this, Observer {
            loadEmpty(true)
            onComplain()
        })
        model.allPlan.observe(this, Observer {
            val data = it.data
            if (data != null && data.isNotEmpty()) {
                val list = arrayListOf<Any>()
                // Unlike the same-layout tab, each response always gets its own title row,
                // followed by its non-null solutions and one SpaceItem. Two responses with one
                // solution each give six rows.
                data.forEach { planListResponse ->
                    list.add(planListResponse)
                    planListResponse.solutionInfoList?.forEach {
                        if (it != null) {
                            // orderNo and suggestionNumber are copied from the response, so the
                            // tracking handler can read them from the solution alone.
                            it.orderNo = planListResponse.orderNum
                            it.suggestionNumber = planListResponse.suggestionNumber
                            list.add(it)
                            listData.add(it)
                        }
                    }
                    list.add(SpaceItem(1))
                }
                loadList(list)
                onComplain()
            } else {
                loadEmpty(false, "客户暂无专属定制方案")
                onComplain()
            }
        })
    }

    override fun registerAdapter(adapter: MoreAdapter) {
        // The title holder is registered without extra data, while the solution holder gets type 0
        // and, when arguments exist, customerUserUserId.
        adapter.register(
            PlanTitleViewHolder::class.java
        )
        val map = hashMapOf<String, Any>()
        arguments?.let {
            map["customerUserUserId"] = it.getLong("customerUserUserId", 0L)
        }
        map["type"] = 0
        adapter.register(
            PlanSolutionItemViewHolder::class.java,
            null,
            map
        )
        adapter.register(
            SpaceViewHolder::class.java
        )
    }

    override fun loadDate() {
        val id = arguments?.getLong("customerUserId", 0L)
        LogUtils.httpLog("----->customerUserId = $id")
        // Null arguments, or a missing or non-positive id, skip the request and show the empty
        // message.
        if (id != null && id > 0) {
            // No pageIndex is passed here, unlike the same-layout tab.
            model.loadExclusivePlan(OrderRequest(customerUserId = id))
        } else {
            loadEmpty(false, "客户暂无专属定制方案")
        }
    }

    /**
     * Releases the registration made in initViewModel, so a destroyed fragment receives no more
     * events.
     */
    override fun onDestroy() {
        unRegisterEventBus(this)
        super.onDestroy()
    }

    /**
     * type:1：图片视频，其他：方案详情
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPlanShortCutTrack(bean: PlanShortCutTrack) {
        // Only planType 0 events belong to this tab; all others are ignored here.
        if (bean.planType == 0) {
            val item = listData.firstOrNull {
                it.solutionId == bean.solutionId
            }
            if (item != null) {
                if (bean.type == 1) {
                    trackerClickEventBase(
                        "发送",
                        "发送成功",
                        "当前TAB签名称：专属方案 " + "订单号：" + "${item.orderNo}" + "方案：" + "${item.solutionId},${item.solutionName}",
                        false,
                        "方案图片页"
                    )
                } else {
                    trackerClickEventBase(
                        "方案详情",
                        "发送成功",
                        "当前TAB签名称：专属方案 " + "订单号：" + "${item.orderNo}" + "方案：" + "${item.solutionId},${item.solutionName}",
                        false,
                        "方案详情页"
                    )
                }
                val shortcutBean = EventShortcutBean()
                shortcutBean.category = "3004"
                // sendPlanCategory is "1" here and "3" in the same-layout tab; the rest of the
                // record is built the same way.
                shortcutBean.sendPlanCategory = "1"
                shortcutBean.sendPlanTime = System.currentTimeMillis().toString()
                shortcutBean.sendPlanType = if (bean.type == 1) "0" else "1"
                shortcutBean.sendPlanId = item.solutionId
                shortcutBean.sendPlanStyle = when (item.solutionStyle) {
                    "4" -> "美式"
                    "6" -> "欧式"
                    "7" -> "中式"
                    else -> "现代"
                }
                shortcutBean.sendPlanName = item.solutionName
                shortcutBean.sendPlanPrice = item.solutionPrice
                shortcutBean.orderNum = item.orderNo
                // Image and video counts are added only for type 1 events.
                if (bean.type == 1) {
                    shortcutBean.planImgCount = bean.imgCount.toString()
                    shortcutBean.planVideoCount = bean.videoCount.toString()
                }
                trackerShortcutClickEvent(shortcutBean)
            }
        }
    }

    override fun useGoTop() = 5

    override fun useLoading() = true

}
