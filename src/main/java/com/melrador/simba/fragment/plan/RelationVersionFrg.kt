/*
 * Shows a list of history solution versions taken from the fragment arguments, with a spacer
 * between entries, and reports tracking events when one of them is sent. newInstance packs the
 * list, order number and customer id into the arguments. loadDate turns them into list items, and
 * registerAdapter hands the customer id and type 8 to the item view holder. The fragment is on
 * EventBus from initViewModel until onDestroy. While registered, eventPlanShortCutTrack matches
 * incoming events against listData by solutionId.
 */
package com.melrador.simba.fragment.plan

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.melrador.commonlib.ex.isNull
import com.melrador.commonlib.ex.registerEventBus
import com.melrador.commonlib.ex.toPx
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

/**
 * ***************************************
 *
 *      历史版本方案
 *
 * ***************************************
 */
class RelationVersionFrg : NormalRvFragment() {

    lateinit var planViewModel: PlanViewModel
    /**
     * listData is filled in loadDate with the same SolutionInfo references that are shown in the
     * list. The event handler searches it to recover orderNo, name, style and price.
     */
    private val listData = arrayListOf<SolutionInfo?>()

    /**
     * When the argument list is missing or empty, loadDate shows the empty state. Otherwise each
     * non-null entry is added, followed by a spacer unless it is the last index. For three entries
     * the result is item, space, item, space, item, which is five rows.
     */
    override fun loadDate() {
        arguments?.getParcelableArrayList<SolutionInfo?>("historyVersionList")?.let { list ->
            if (list.isEmpty()) {
                loadEmpty()
            } else {
                listData.addAll(list)
                val listItem = arrayListOf<Any>()
                list.forEachIndexed { index, solutionInfo ->
                    solutionInfo?.let {
                        // This mutates the shared SolutionInfo object, so the entry in listData
                        // also carries the order number later used in tracking text. When isNull
                        // reports the argument as null, "" is stored instead.
                        it.orderNo = if (arguments?.getString("orderNo").isNull()) "" else arguments?.getString("orderNo")
                        listItem.add(it)
                        // The spacer is 10dp converted to pixels and uses the _ededed colour.
                        if (index + 1 < list.size) listItem.add(SpaceItem(10f.toPx(), R.color._ededed))
                    }
                }
                loadList(listItem)
                onComplain()
            }
        } ?: loadEmpty()
    }

    override fun initViewModel() {
        // Registering here pairs with unRegisterEventBus in onDestroy. Without it,
        // eventPlanShortCutTrack would never receive PlanShortCutTrack events.
        registerEventBus(this)
    }

    override fun registerAdapter(adapter: MoreAdapter) {
        // The customer id defaults to 0 when newInstance got a null id and so never stored the
        // key. The type value 8 equals the planType the event handler accepts.
        val planItemData: HashMap<String, Any> = HashMap()
        arguments?.let {
            planItemData["customerUserUserId"] = it.getLong("customerUserUserId", 0)//客户ID
        }
        planItemData["type"] = 8
        adapter.register(PlanSolutionItemViewHolder::class.java, null, planItemData)
        adapter.register(SpaceViewHolder::class.java)
    }

    override fun useLoading() = true

    override fun onDestroy() {
        unRegisterEventBus(this)
        super.onDestroy()
    }

    companion object {

        /**
         * customerUserUserId is written only when non-null, which leaves the 0 default in
         * registerAdapter for the null case.
         */
        fun newInstance(historyVersionList: ArrayList<SolutionInfo?>?, orderNo: String?, customerUserUserId: Long?): Fragment {
            val relationVersionFrg = RelationVersionFrg()
            val args = Bundle()
            args.putParcelableArrayList("historyVersionList", historyVersionList)
            args.putString("orderNo", orderNo)
            customerUserUserId?.let {
                args.putLong("customerUserUserId", customerUserUserId)
            }
            relationVersionFrg.arguments = args
            return relationVersionFrg
        }
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread. Only planType 8 is handled, and only
     * when listData holds an entry whose solutionId matches. bean.type 1 is treated as a send from
     * the image page, and any other type as a send from the detail page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPlanShortCutTrack(bean: PlanShortCutTrack) {
        when (bean.planType) {
            8 -> {//版本方案类型
                listData.find {
                    it?.solutionId == bean.solutionId
                }?.let {
                    if (bean.type == 1) {
                        trackerClickEventBase("发送", "发送成功", "当前TAB签名称：版本方案 订单号：${it.orderNo}方案：${it.solutionId},${it.solutionName}", false, "方案图片页")
                    } else {
                        trackerClickEventBase("方案详情", "发送成功", "当前TAB签名称：版本方案 订单号：${it.orderNo}方案：${it.solutionId},${it.solutionName}", false, "方案详情页")
                    }
                    // Style codes "4", "6" and "7" map to their own labels. Any other value,
                    // including null, falls back to the last branch.
                    val eventProperty = EventShortcutBean()
                    eventProperty.category = "3004"
                    //方案分类
                    eventProperty.sendPlanCategory = "8"
                    //发送时间
                    eventProperty.sendPlanTime = System.currentTimeMillis().toString()
                    //发送方案类型 0 图片页 1 详情页
                    eventProperty.sendPlanType = if (bean.type == 1) "0" else "1"
                    //方案ID
                    eventProperty.sendPlanId = it.solutionId
                    //方案风格
                    eventProperty.sendPlanStyle = when (it.solutionStyle) {
                        "4" -> "美式"
                        "6" -> "欧式"
                        "7" -> "中式"
                        else -> "现代"
                    }
                    //方案名
                    eventProperty.sendPlanName = it.solutionName
                    //方案价格
                    eventProperty.sendPlanPrice = it.solutionPrice
                    //订单号
                    eventProperty.orderNum = it.orderNo
                    // Image and video counts are filled only for the image-page send. For a
                    // detail-page send those fields stay at whatever EventShortcutBean sets by
                    // default.
                    if (bean.type == 1) {
                        //发送方案图片数量
                        eventProperty.planImgCount = bean.imgCount.toString()
                        //发送视频数量
                        eventProperty.planVideoCount = bean.videoCount.toString()
                    }
                    trackerShortcutClickEvent(eventProperty)
                }
            }
        }
    }
}
