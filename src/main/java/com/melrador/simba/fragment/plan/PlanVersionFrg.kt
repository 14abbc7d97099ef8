/*
 * Shows a customer's versioned plans as one flat RecyclerView list, where each plan title row is
 * followed by its solution rows and spacer rows. registerAdapter wires three view holders and
 * their click handlers. A click on a title expands or collapses history versions by inserting or
 * removing them right after the solution row below it. The versionPlan observer builds the rows
 * and also fills listData, which eventPlanShortCutTrack later searches by solutionId to send
 * tracking events. model is lateinit, so initViewModel has to run before loadDate can reach
 * loadVersionPlan.
 */
package com.melrador.simba.fragment.plan

import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.melrador.commonlib.ex.refreshItem
import com.melrador.commonlib.ex.registerEventBus
import com.melrador.commonlib.ex.toPx
import com.melrador.commonlib.ex.toSafe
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
import com.melrador.simba.viewholder.PlanSolutionItemViewHolder
import com.melrador.simba.viewholder.PlanTitleViewHolder
import com.melrador.simba.viewholder.SpaceItem
import com.melrador.simba.viewholder.SpaceViewHolder
import com.melrador.simba.viewmodel.PlanViewModel
import com.melrador.simba.widget.swipe.SwipeRefreshLayout
import com.werb.library.MoreAdapter
import com.werb.library.action.MoreClickListener
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Describe: 版本方案
 */
class PlanVersionFrg : NormalRvFragment() {
    lateinit var model: PlanViewModel
    /**
     * Only the versionPlan observer appends to this list, and nothing removes from it;
     * eventPlanShortCutTrack takes the first entry whose solutionId matches.
     */
    private val listData: ArrayList<SolutionInfo> = arrayListOf()

    override fun registerAdapter(adapter: MoreAdapter) {
        // The same map goes to both the title and the solution holders: customerUserUserId comes
        // from the arguments (default 0) and type is 9, the same planType the event handler
        // accepts.
        val params = hashMapOf<String, Any>().apply {
            arguments?.let {
                put("customerUserUserId", it.getLong("customerUserUserId", 0))
            }
        }
        params["type"] = 9

        adapter
            .register(PlanTitleViewHolder::class.java
                , object : MoreClickListener() {
                    override fun onItemClick(view: View, position: Int) {
                        if (view.id == R.id.tv_plan_coll) {
                            try {
                                val currentMain = adapter.list[position]
                                // The handler assumes the row right after a title is a
                                // SolutionInfo; if the title is the last row, position + 1 is out
                                // of range and the catch below swallows the error.
                                if (adapter.list[position + 1] is SolutionInfo
                                    && currentMain is PlanListResponse
                                ) {
                                    val currentInfo: SolutionInfo =
                                        adapter.list[position + 1] as SolutionInfo
                                    // If the title is open, each non-null history entry is removed
                                    // by value; if it is closed, the entries are inserted starting
                                    // at position + 2, for example title 0, solution 1, history
                                    // rows from 2.
                                    if (currentMain.isOpen) {
                                        currentInfo.historyVersionList?.forEach {
                                            if (it != null) {
                                                adapter.removeData(it)
                                            }
                                        }
                                    } else {
                                        adapter.loadData(position + 2,
                                            ArrayList<Any>().apply {
                                                currentInfo.historyVersionList?.let {
                                                    addAll(it)
                                                }
                                            })
                                    }
                                    // The flag is toggled only after the list has changed, so the
                                    // next click takes the other branch; refreshItem then redraws
                                    // the title row.
                                    currentMain.isOpen = !currentMain.isOpen
                                    adapter.refreshItem(currentMain)

                                    // Tracking uses the state after the toggle, so opening logs
                                    // the expand action and closing logs the collapse action.
                                    if (currentMain.isOpen) {
                                        trackerClickEventBase(
                                            action = "点击[所有方案]"
                                            , actionResult = "展开方案"
                                            , errMsg = "当前TAB签名称：版本方案"
                                        )
                                    } else {
                                        trackerClickEventBase(
                                            action = "点击[收起方案]"
                                            , actionResult = "收起方案"
                                            , errMsg = "当前TAB签名称：版本方案"
                                        )
                                    }
                                }
                            } catch (e: Throwable) {
                                // 列表越界等异常直接忽略
                            }
                        }
                    }
                }, params)
        adapter
            .register(
                PlanSolutionItemViewHolder::class.java,
                object : MoreClickListener() {
                    override fun onItemClick(view: View, position: Int) {
                        if (view.id == R.id.rl_more_version) {
                            // Opens the relation dialog with this solution's history list and
                            // orderNo, and with the customer id read from arguments, which is null
                            // when there are no arguments.
                            val currentInfo = adapter.list[position]
                            if (currentInfo is SolutionInfo) {
                                RelationVersionFrgDialog.showRelation(
                                    childFragmentManager
                                    , currentInfo.historyVersionList
                                    , currentInfo.orderNo.toSafe()
                                    , arguments?.getLong("customerUserUserId", 0)
                                )

                                trackerClickEventBase(
                                    action = "查看历史版本方案"
                                    , actionResult = "进入历史版本方案列表弹窗"
                                )
                            }
                        }
                    }
                }, params
            )
        adapter
            .register(SpaceViewHolder::class.java)
    }

    override fun initViewModel() {
        // Registered here and unregistered in onDestroy, so PlanShortCutTrack events arrive only
        // while the fragment exists.
        registerEventBus()

        // Pull-to-refresh is turned off for this list.
        mView.findViewById<SwipeRefreshLayout>(R.id.normal_srl).isEnabled = false
        model = ViewModelProviders.of(this).get(PlanViewModel::class.java)
        // Any error emission shows the empty state, then calls onComplain as every observer exit
        // does.
        model.e.observe(this, Observer {
            loadEmpty(true)
            onComplain()
        })
        model.versionPlan.observe(this, Observer {
            // A null response or empty data gives the "no version plan" empty state and builds no
            // rows.
            if (it?.data.isNullOrEmpty()) {
                loadEmpty(false, "客户暂无版本方案")
                onComplain()
                return@Observer
            }
            val versionListData = arrayListOf<Any>()
            // A plan with two solutions becomes title, s1, space, s2, space, space: one spacer
            // after each solution plus one closing spacer per plan.
            it?.data?.forEach { versionPlan ->
                versionListData.add(versionPlan)//方案标题
                versionPlan.solutionInfoList?.forEach { solutionInfo ->
                    if (solutionInfo != null) {
                        // The plan's orderNum and suggestionNumber are copied onto each solution,
                        // because the dialog and the tracking code read orderNo from SolutionInfo.
                        solutionInfo.orderNo = versionPlan.orderNum
                        solutionInfo.suggestionNumber = versionPlan.suggestionNumber
                        versionListData.add(solutionInfo) //方案item
                        listData.add(solutionInfo)

                        versionListData.add(SpaceItem(10f.toPx(), R.color._ededed))
                    }
                }
                versionListData.add(SpaceItem(10f.toPx(), R.color._ededed))
            }
            loadList(versionListData)
            onComplain()
        })
    }

    override fun loadDate() {
        // This reads the key customerUserId, not the customerUserUserId key used in
        // registerAdapter; when the key is missing the value is 0, so no request is made and the
        // empty state is shown.
        val customerUserId = arguments?.getLong("customerUserId", 0)

        LogUtils.httpLog("----->" + "customerUserId = " + customerUserId)

        if (customerUserId != null && customerUserId > 0)
            model.loadVersionPlan(OrderRequest(customerUserId))
        else
            loadEmpty(false, "客户暂无版本方案")
    }

    override fun onDestroy() {
        // Unregisters before super.onDestroy, as the counterpart of the registration in
        // initViewModel.
        unRegisterEventBus()
        super.onDestroy()
    }

    override fun useLoading() = true

    override fun useGoTop() = 5

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPlanShortCutTrack(bean: PlanShortCutTrack) {
        // Events for other plan types are ignored, and so is any solutionId not found in listData.
        if (bean.planType != 9) return
        val currentInfo = listData.firstOrNull { it.solutionId == bean.solutionId }
        if (currentInfo != null) {
            // Type 1 is logged as a send from the plan image page; any other type is logged as the
            // plan detail page.
            if (bean.type == 1)
                trackerClickEventBase(
                    action = "发送"
                    , actionResult = "发送成功"
                    , errMsg = "当前TAB签名称：版本方案 订单号：${currentInfo.orderNo}" +
                            "方案：${currentInfo.solutionId},${currentInfo.solutionName} " +
                            "版本号：V${currentInfo.firstVersionNum}.${currentInfo.secondVersionNum}" +
                            ".${currentInfo.thirdVersionNum}"
                    , pageName = "方案图片页"
                )
            else
                trackerClickEventBase(
                    action = "方案详情"
                    , actionResult = "发送成功"
                    , errMsg = "当前TAB签名称：版本方案 订单号：${currentInfo.orderNo}" +
                            "方案：${currentInfo.solutionId},${currentInfo.solutionName} " +
                            "版本号：V${currentInfo.firstVersionNum}.${currentInfo.secondVersionNum}" +
                            ".${currentInfo.thirdVersionNum}"
                    , pageName = "方案详情页"
                )
            //3004
            val bodyBean = EventShortcutBean()
            bodyBean.category = "3004"
            bodyBean.sendPlanCategory = "8"
            bodyBean.sendPlanTime = System.currentTimeMillis().toString()
            // sendPlanType is "0" for type 1 and "1" for every other type.
            bodyBean.sendPlanType =
                if (bean.type == 1) "0" else "1"
            bodyBean.sendPlanId = currentInfo.solutionId
            // Style codes 4, 6 and 7 map to named styles; any other value, null included, falls
            // back to 现代.
            bodyBean.sendPlanStyle = when (currentInfo.solutionStyle) {
                "4" -> "美式"
                "6" -> "欧式"
                "7" -> "中式"
                else -> "现代"
            }
            bodyBean.sendPlanName = currentInfo.solutionName
            bodyBean.sendPlanPrice = currentInfo.solutionPrice
            bodyBean.orderNum = currentInfo.orderNo
            // Image and video counts are filled in only for type 1 events.
            if (bean.type == 1) {
                bodyBean.planImgCount = bean.imgCount.toString()
                bodyBean.planVideoCount = bean.videoCount.toString()
            }
            trackerShortcutClickEvent(bodyBean)
        }
    }
}
