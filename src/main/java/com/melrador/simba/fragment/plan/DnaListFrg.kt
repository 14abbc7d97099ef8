/*
 * Loads a paged list of DNA solutions through PlanViewModel and turns each LiveData result into
 * rows for a MoreAdapter list. Selected solutions are grouped under order headers, other solutions
 * follow, and spacer rows sit between them. A separate list of SolutionInfo entries is kept so
 * that PlanShortCutTrack events can find a solution by id and report it to the tracker. Filter and
 * keyword changes arrive as EventBus events on the main thread; each one updates the filter
 * fields, clears that lookup list and calls onRefresh. The fragment registers with EventBus in
 * initViewModel and unregisters in onDestroy.
 */
package com.melrador.simba.fragment.plan

import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import com.melrador.commonlib.ex.registerEventBus
import com.melrador.commonlib.ex.toPx
import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.ex.unRegisterEventBus
import com.melrador.saasapp.R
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
import com.melrador.simba.widget.header.HeaderScrollHelper
import com.melrador.simba.widget.swipe.SwipeRefreshLayout
import com.werb.library.MoreAdapter

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DnaListFrg : NormalRvFragment(), HeaderScrollHelper.ScrollableContainer {

    /**
     * The request sends the customerUserId argument (made safe with toSafe), dnaName, currentPage,
     * the mapped style and the other filter fields. For example, style 1 is sent as 7, and style 0
     * is sent unchanged as 0.
     */
    override fun loadDate() {
        // Map the filter style index to the style id expected by the server
        planViewModel.getPlanDNAList(arguments?.getString("customerUserId").toSafe(),dnaName,currentPage,when(style){1 -> 7 2 ->6 3 -> 4 4-> 5 else -> style},color,area,price,total)
    }

    override fun initViewModel() {
        registerEventBus(this)
        planViewModel = ViewModelProviders.of(this).get(PlanViewModel::class.java)
        // Each emission builds a new row list. Solutions from selected groups carry the group's
        // orderNum and the flag true; other solutions carry "" and false.
        planViewModel.planDNAList.observe(this, Observer {
            val data = mutableListOf<Any>()
            if (!it?.selectedDNAList.isNullOrEmpty()){
                it?.selectedDNAList?.forEach { selected ->
                    if (null != selected?.dnaList){
                        // The header row for a group is built from its project name, order number
                        // and room name.
                        data.add(PlanListResponse(selected.displayProjectName,selected.orderNum,selected.displayRoomName))
                        selected.dnaList.forEach {
                            data.add(SolutionInfo(it?.mainImg,it?.solutionId.toString(),it?.dnaName,null,it?.dnaStyle?.toString(),null,it?.shortDesc,it?.solutionDesc,selected.orderNum,true,0,it?.area,it?.color,it?.dnaAmount,it?.dnaPrice))
                            // A 10dp spacer follows every solution in a selected group, including
                            // the group's last one.
                            data.add(SpaceItem(toPx(10f),R.color._ededed))
                        }
                        // listData gets the same solutions without header or spacer rows, so id
                        // lookups in eventPlanShortCutTrack cover both selected and other
                        // solutions.
                        listData.addAll(selected.dnaList.map {
                            SolutionInfo(it?.mainImg,it?.solutionId.toString(),it?.dnaName,null,it?.dnaStyle?.toString(),null,it?.shortDesc,it?.solutionDesc,selected.orderNum,true,0,it?.area,it?.color,it?.dnaAmount,it?.dnaPrice)
                        })
                    }
                }
            }
            if (!it?.otherDNAList.isNullOrEmpty()){
                it?.otherDNAList?.forEachIndexed { index, dnaGroup ->
                    data.add(SolutionInfo(dnaGroup?.mainImg,dnaGroup?.solutionId.toString(),dnaGroup?.dnaName,null,dnaGroup?.dnaStyle?.toString(),null,dnaGroup?.shortDesc,dnaGroup?.solutionDesc,"",false,0,dnaGroup?.area,dnaGroup?.color,dnaGroup?.dnaAmount,dnaGroup?.dnaPrice))
                    // Spacers go only between other solutions. With three items, spacers follow
                    // index 0 and index 1 but not index 2.
                    if (index < it.otherDNAList!!.size-1){
                        data.add(SpaceItem(toPx(10f),R.color._ededed))
                    }
                }
                listData.addAll(it?.otherDNAList!!.map {
                    SolutionInfo(it?.mainImg,it?.solutionId.toString(),it?.dnaName,null,it?.dnaStyle?.toString(),null,it?.shortDesc,it?.solutionDesc,"",false,0,it?.area,it?.color,it?.dnaAmount,it?.dnaPrice)
                })
            }
            // The empty check runs after the rows are built. A selected group whose dnaList is
            // null adds no rows, yet it keeps the list non-empty, so loadList can still be called
            // with no rows.
            if (it?.otherDNAList.isNullOrEmpty() && it?.selectedDNAList.isNullOrEmpty()){
                loadEmpty()
                return@Observer
            }
            loadList(data)
        })
        // Any error emission shows the error state through onError(true).
        planViewModel.planDNAListError.observe(this, Observer {
            onError(true)
        })
    }

    override fun registerAdapter(adapter: MoreAdapter) {
        // Pull-to-refresh is turned off for this list. Reloading comes through the search events
        // instead.
        mView.findViewById<SwipeRefreshLayout>(R.id.normal_srl).isEnabled = false
        moreAdapter = adapter
        adapter.register(PlanSolutionItemViewHolder::class.java, null, hashMapOf(Pair("type",1)))
        adapter.register(PlanTitleViewHolder::class.java)
        adapter.register(SpaceViewHolder::class.java)
    }

    /**
     * Copies every filter field from the event, clears listData and refreshes. It then records a
     * tracking text that names each chosen option. An index with no matching branch gives an empty
     * label, and the colour uses colorName as it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeSearch(bean: ChangeDnaSearchActionBean){
        style = bean.style
        color = bean.color
        area = bean.area
        price = bean.price
        total = bean.total
        colorName = bean.colorName
        listData.clear()
        onRefresh()
        trackerClickEventBase("选中筛选项", "搜索", "当前TAB签名称：DNA, 选中的筛选项：" + "风格-" + when(bean.style){
            0 ->"全部"
            1 ->"中式"
            2 ->"欧式"
            3 ->"美式"
            4 ->"现代"
            else -> ""
        }
                + ",色系-" + bean.colorName + ",面积-" + when(bean.area){
            0 ->"全部"
            1 ->"40m²"
            2 ->"90m²"
            3 ->"130m²"
            else -> ""
        } + ",平米价-" + when(bean.price){
            0 ->"全部"
            1 ->"1500以下"
            2 ->"1500-2000"
            3 ->"2000-2500"
            4 ->"2500-3000"
            5 ->"3000以上"
            else -> ""
        } + "" + "总价-" + when(bean.total){
            0 ->"全部"
            1 ->"10W以下"
            2 ->"10W-15W"
            3 ->"15W-20W"
            4 ->"20W-30W"
            5 ->"30W以上"
            else -> ""
        } + "")
    }

    /**
     * Only dnaName changes here; the style, colour, area, price and total filters keep their
     * current values.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeSearch(bean: ChangeDnaSearchNameBean){
        dnaName = bean.name
        listData.clear()
        onRefresh()
        trackerClickEventBase("输入关键词", "搜索", "当前TAB签名称：DNA,输入的搜索词：" + bean.name.toSafe())
    }

    /**
     * Set through setOngoTopLis; onGoTop passes the top/not-top state on to it, and does nothing
     * if no listener is set.
     */
    var onTop:OnTopListener? = null
    fun setOngoTopLis(s:OnTopListener)
    {
        onTop = s
    }

    override fun onGoTop(top: Boolean) {
        onTop?.onGoTop(top)
    }

    /**
     * HeaderScrollHelper uses this RecyclerView as the scrollable container.
     */
    override fun getScrollableView(): View {
        return mView.findViewById<RecyclerView>(R.id.normal_rv)
    }

    override fun useGoTop(): Int {
        return 8
    }

    override fun useLoading(): Boolean {
        return true
    }

    /**
     * Unregistering before super.onDestroy matches the registerEventBus call in initViewModel.
     */
    override fun onDestroy() {
        unRegisterEventBus(this)
        super.onDestroy()
    }


    /**
     * Filter state sent by loadDate. In the tracking texts, index 0 of each option is labelled 全部.
     */
    var style = 0
    var color = "0"
    var colorName = ""
    var area = 0
    var price = 0
    var total = 0
    lateinit var planViewModel: PlanViewModel
    lateinit var moreAdapter: MoreAdapter
    private val listData = mutableListOf<SolutionInfo>()
    var dnaName:String? = null
    interface OnTopListener{
        fun onGoTop(s:Boolean)
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPlanShortCutTrack(bean: PlanShortCutTrack){
        // Only planType 1 is handled. The first solution whose id matches is used; if none
        // matches, nothing is tracked.
        if (bean.planType == 1){
            val solutionInfo = listData.find { it.solutionId == bean.solutionId }
            solutionInfo?.let {
                // Type 1 is logged against DNA图片页 and sends sendPlanType "0" along with image and
                // video counts. Any other type is logged against DNA详情页 and sends "1" with no
                // counts.
                if (bean.type == 1){
                    trackerClickEventBase("发送", "发送成功", "当前TAB签名称：DNA" + " 订单号：" + it.orderNo + "编号：" + it.solutionId + ", 名称：" + solutionInfo.solutionName,false,"DNA图片页")
                }else{
                    trackerClickEventBase("DNA详情", "发送成功", "当前TAB签名称：DNA" + " 订单号：" + it.orderNo + "编号：" + it.solutionId + ", 名称：" + solutionInfo.solutionName,false,"DNA详情页")
                }
                trackerShortcutClickEvent(EventShortcutBean().apply {
                    // 当前页面分类
                    category = "3004"
                    sendPlanCategory = "2"
                    // 短方案发送时间
                    sendPlanTime = System.currentTimeMillis().toString()
                    sendPlanType = if (bean.type == 1) "0" else "1"
                    // 编号
                    sendPlanId = it.solutionId
                    // 风格，美式，欧式，中式，现代
                    sendPlanStyle = when (it.solutionStyle) {
                        "4" -> "美式"
                        "6" -> "欧式"
                        "7" -> "中式"
                        else -> "现代"
                    }
                    sendPlanName = it.solutionName
                    sendPlanPrice = it.solutionPrice
                    orderNum = it.orderNo
                    if (bean.type == 1) {
                        // 图片数
                        planImgCount = bean.imgCount.toString()
                        // 视频数
                        planVideoCount = bean.videoCount.toString()
                    }
                })
            }

        }


    }
}
