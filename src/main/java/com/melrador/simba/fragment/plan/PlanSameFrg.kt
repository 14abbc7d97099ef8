/*
 * Shows a paged list of solution plans from other customers with the same project and layout, and
 * records send tracking for them. initViewModel registers on the event bus, turns off
 * pull-to-refresh and observes the view model. loadDate asks the view model for one page using
 * mainCustomerId from the arguments, and each result arrives through allPlan. There it is
 * flattened into title rows, solution rows and spacers for loadList. When a PlanShortCutTrack
 * event with planType 2 arrives, the solution it names is looked up in listData by solutionId to
 * build the tracking records.
 */
package com.melrador.simba.fragment.plan

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.melrador.commonlib.ex.registerEventBus
import com.melrador.commonlib.ex.unRegisterEventBus
import com.melrador.commonlib.utils.LogUtils
import com.melrador.saasapp.R
import com.melrador.simba.api.domain.OrderRequest
import com.melrador.simba.api.domain.PlanListResponse
import com.melrador.simba.api.domain.PlanShortCutTrack
import com.melrador.simba.api.domain.SolutionInfo
import com.melrador.simba.fragment.NormalRvFragment
import com.melrador.simba.tracker.EventShortcutBean
import com.melrador.simba.tracker.trackerShortcutClickEvent
import com.melrador.simba.viewholder.PlanItemViewHolder
import com.melrador.simba.viewholder.PlanTitleViewHolder
import com.melrador.simba.viewholder.SpaceItem
import com.melrador.simba.viewholder.SpaceViewHolder
import com.melrador.simba.viewmodel.PlanViewModel
import com.melrador.simba.widget.swipe.SwipeRefreshLayout
import com.werb.library.MoreAdapter
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PlanSameFrg : NormalRvFragment() {

    /**
     * Every solution row shown so far; it is only read by eventPlanShortCutTrack, to find the
     * solution an event refers to.
     */
    private val listData = arrayListOf<SolutionInfo>()
    /**
     * Title rows already shown, used to skip a repeated project and layout heading across pages;
     * it is emptied when page 1 arrives.
     */
    private val listTitleData = arrayListOf<PlanListResponse>()
    lateinit var model: PlanViewModel

    override fun initViewModel() {
        registerEventBus(this)
        mView.findViewById<SwipeRefreshLayout>(R.id.normal_srl).isEnabled = false
        model = ViewModelProviders.of(this).get(PlanViewModel::class.java)
        // Any error from the view model switches the list to the empty state.
        model.e.observe(this, Observer {
            loadEmpty(true)
        })
        model.allPlan.observe(this, Observer {
            val data = it.data
            if (data != null && data.isNotEmpty()) {
                val list = arrayListOf<Any>()
                // Page 1 starts a fresh title set, so a refresh is not checked against old
                // headings, while later pages keep checking against earlier ones.
                if (currentPage == 1) {
                    listTitleData.clear()
                }
                // A response adds its title only if no earlier one has the same projectId and
                // layoutName, but its solutions and a trailing SpaceItem are always added. For
                // example, two responses for the same project and layout give one title, both
                // solution groups and two spacers.
                data.forEach { it ->
                    var n = false
                    listTitleData.forEach { temp ->
                        if (temp.projectId == it.projectId && temp.layoutName == it.layoutName) {
                            n = true
                        }
                    }
                    if (!n) {
                        list.add(it)
                        listTitleData.add(it)
                    }
                    // The order number and suggestion count are copied from the parent response
                    // onto each solution, since the tracking handler later reads orderNo from the
                    // solution alone; null entries are dropped.
                    it.solutionInfoList?.forEach {temp ->
                        if (temp != null) {
                            temp.orderNo = it.orderNum
                            temp.suggestionNumber = it.suggestionNumber
                            list.add(temp)
                            listData.add(temp)
                        }
                    }
                    list.add(SpaceItem(1))
                }
                loadList(list)
            } else {
                loadEmpty(false, "暂无邻居家方案")
            }
        })
    }

    override fun registerAdapter(adapter: MoreAdapter) {
        // the title and item holders share the same map
        val map = hashMapOf<String, Any>("type" to 2)
        adapter.register(
            PlanTitleViewHolder::class.java,
            null,
            map
        )
        // customerUserUserId is put into the map after the title holder was registered with it.
        // Without arguments the key is left out, and a missing key inside the arguments gives 0.
        arguments?.let {
            map["customerUserUserId"] = it.getLong("customerUserUserId", 0L)
        }
        adapter.register(
            PlanItemViewHolder::class.java,
            null,
            map
        )
        adapter.register(
            SpaceViewHolder::class.java
        )
    }

    override fun loadDate() {
        val id = arguments?.getLong("mainCustomerId", 0L)
        LogUtils.httpLog("----->mainCustomerId = $id")
        // A missing arguments bundle gives null and a missing key gives 0; both skip the request
        // and show the empty message.
        if (id != null && id > 0) {
            // The current page index goes with the request, so the observer above receives one
            // page at a time.
            model.loadSameLayoutPlan(
                OrderRequest(
                    customerUserId = id,
                    pageIndex = currentPage
                )
            )
        } else {
            loadEmpty(false, "暂无邻居家方案")
        }
    }

    override fun onDestroy() {
        unRegisterEventBus(this)
        super.onDestroy()
    }

    /**
     * type:1：图片视频，其他：方案详情
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPlanShortCutTrack(bean: PlanShortCutTrack) {
        // Both plan fragments subscribe to the same event type; planType 2 picks out the events
        // for this tab, so events meant for the exclusive-plan tab are ignored here.
        if (bean.planType == 2) {
            // Events for a solutionId not yet loaded into listData are dropped without tracking.
            val item = listData.firstOrNull {
                it.solutionId == bean.solutionId
            }
            if (item != null) {
                if(bean.type==1){
                    trackerClickEventBase(
                        "发送",
                        "发送成功",
                        "当前TAB签名称：同项目同户型 " + "订单号：" + "${item.orderNo}" + "方案：" + "${item.solutionId},${item.solutionName}",
                        false,
                        "方案图片页"
                    )
                }else{
                    trackerClickEventBase(
                        "方案详情",
                        "发送成功",
                        "当前TAB签名称：同项目同户型 " + "订单号：" + "${item.orderNo}" + "方案：" + "${item.solutionId},${item.solutionName}",
                        false,
                        "方案详情页"
                    )
                }
                val shortcutBean = EventShortcutBean()
                shortcutBean.category = "3004"
                shortcutBean.sendPlanCategory = "3"
                shortcutBean.sendPlanTime = System.currentTimeMillis().toString()
                // Type 1 is recorded as "0" and every other type as "1"; only type 1 also carries
                // the image and video counts below.
                shortcutBean.sendPlanType = if (bean.type == 1) "0" else "1"
                shortcutBean.sendPlanId = item.solutionId
                // Style codes 4, 6 and 7 get their own labels; any other code, including null,
                // falls back to the last label.
                shortcutBean.sendPlanStyle = when (item.solutionStyle) {
                    "4" -> "美式"
                    "6" -> "欧式"
                    "7" -> "中式"
                    else -> "现代"
                }
                shortcutBean.sendPlanName = item.solutionName
                shortcutBean.sendPlanPrice = item.solutionPrice
                shortcutBean.orderNum = item.orderNo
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
