/*
 * Shows the all-plans list in a recycler view and pages it through PlanViewModel using the filter
 * fields name, style, price, room and size. Two EventBus handlers rewrite those fields, clear
 * listData and call onRefresh, after which loadDate queries again. The allPlanList observer then
 * adds a leading spacer, appends the rows and caches them in listData, where a third handler looks
 * up plans to send shortcut tracking reports. The bus is registered in initViewModel and
 * unregistered in onDestroy, and the observer needs moreAdapter to be set by registerAdapter
 * before it fires.
 */
package com.melrador.simba.fragment.plan

import android.view.View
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
import com.melrador.simba.viewholder.PlanItemViewHolder
import com.melrador.simba.viewholder.PlanTitleViewHolder
import com.melrador.simba.viewholder.SpaceItem
import com.melrador.simba.viewholder.SpaceViewHolder
import com.melrador.simba.viewmodel.PlanViewModel
import com.melrador.simba.widget.header.HeaderScrollHelper
import com.melrador.simba.widget.swipe.SwipeRefreshLayout
import com.werb.library.MoreAdapter
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @description  方案
 */
class AllPlanListFrg : NormalRvFragment(), HeaderScrollHelper.ScrollableContainer {


    lateinit var moreAdapter: MoreAdapter
    lateinit var planViewModel: PlanViewModel
    /**
     * Search keyword; it stays null until a ChangeAllPlanSearchNameBean arrives and is passed to
     * getAllPlanList as is.
     */
    var name: String? = null
    /**
     * Filter indices as received from ChangeAllPlanBean; loadDate remaps style before the request,
     * and the others are sent unchanged.
     */
    var style = 0
    var price = 0
    var room = 0
    var size = 0

    override fun useGoTop(): Int {
        return 5
    }

    var onTop: DnaListFrg.OnTopListener? = null

    override fun useLoading(): Boolean {
        return true
    }

    fun setOngoTopLis(listener: DnaListFrg.OnTopListener) {
        onTop = listener
    }

    override fun onGoTop(top: Boolean) {
        // Does nothing when no listener has been set through setOngoTopLis.
        onTop?.onGoTop(top)
    }

    override fun loadDate() {
        // Filter style indices 1–4 become request codes 7, 6, 4 and 5, the same codes
        // eventPlanShortCutTrack decodes; for example, style 3 (labelled 美式) sends 4, which
        // decodes back to 美式. Any other value, including 0, passes through unchanged.
        planViewModel.getAllPlanList(name, currentPage, price, when (style) {
            1 -> 7
            2 -> 6
            3 -> 4
            4 -> 5
            else -> style
        }, room, size)
    }

    /**
     * Holds every plan loaded since the last filter or keyword change, so eventPlanShortCutTrack
     * can find a plan by solutionId.
     */
    private val listData = arrayListOf<SolutionInfo>()

    override fun initViewModel() {
        registerEventBus(this)
        planViewModel = ViewModelProviders.of(this).get(PlanViewModel::class.java)
        planViewModel.allPlanList.observe(this@AllPlanListFrg, Observer<ArrayList<SolutionInfo>?> { list ->
            list?.takeIf { it.isNotEmpty() }?.let {
                // Inserts the white spacer of toPx(20f) at position 0 only once, because later
                // pages find a SpaceItem already there.
                if (moreAdapter.list.isEmpty() || moreAdapter.list[0] !is SpaceItem)
                    moreAdapter.loadData(0, SpaceItem(toPx(20f), com.melrador.R.color.white))
                loadList(it)
                listData.addAll(it)
            } ?: loadEmpty()
        })

        planViewModel.allPlanListError.observe(this@AllPlanListFrg, Observer<Any> {
            // Any failure reported by the view model shows the error state.
            onError(true)
        })
    }

    override fun registerAdapter(adapter: MoreAdapter) {
        // Pull-to-refresh is disabled, and reloads happen when the search handlers call onRefresh.
        mView!!.findViewById<SwipeRefreshLayout>(R.id.normal_srl).isEnabled = false
        moreAdapter = adapter
        adapter.register(PlanItemViewHolder::class.java, map = hashMapOf("type" to 3))
        adapter.register(PlanTitleViewHolder::class.java)
        adapter.register(SpaceViewHolder::class.java)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeSearch(bean: ChangeAllPlanBean) {
        price = bean.price
        style = bean.style
        size = bean.size
        room = bean.room
        // Clearing before the refresh stops plans from the old results from matching shortcut
        // lookups.
        listData.clear()
        onRefresh()

        // These locals shadow the fields, which are already updated above, and only build the
        // tracking text; an index with no match leaves the label empty.
        var size = ""
        when (bean.size) {
            0 -> size = "全部"
            1 -> size = "80m²以下"
            2 -> size = "80-100m²"
            3 -> size = "100-120m²"
            4 -> size = "120m²以上"
        }
        var price = ""
        when (bean.price) {
            0 -> price = "全部"
            1 -> price = "1500以下"
            2 -> price = "1500-2000"
            3 -> price = "2000-2500"
            4 -> price = "2500-3000"
            5 -> price = "3000以上"
        }

        // Indices 1–6 name the room count, and 7 means more than six rooms.
        val room = when (bean.room) {
            0 -> {
                "全部"
            }
            1 -> {
                "一室"
            }
            2 -> {
                "两室"
            }
            3 -> {
                "三室"
            }
            4 -> {
                "四室"
            }
            5 -> {
                "五室"
            }
            6 -> {
                "六室"
            }
            7 -> {
                "六室以上"
            }
            else -> {
                ""
            }
        }

        var style = ""
        when (bean.style) {
            0 -> style = "全部"
            1 -> style = "中式"
            2 -> style = "欧式"
            3 -> style = "美式"
            4 -> style = "现代"
        }
        trackerClickEventBase(
            "选中筛选项", "搜索",
            "当前TAB签名称：所有方案, 选中的筛选项：面积-${size}" +
                    "价格-${price}" +
                    "居室-${room}" +
                    "风格-${style}"
        )
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeSearch(bean: ChangeAllPlanSearchNameBean) {
        // Only the keyword changes, so the current filters still apply to the reload.
        name = bean.name
        listData.clear()
        onRefresh()

        trackerClickEventBase(
            "输入关键词", "搜索",
            "当前TAB签名称：所有方案,输入的搜索词：${name.toSafe()}"
        )
    }


    /**
     * Exposes the list so HeaderScrollHelper can read its scroll position.
     */
    override fun getScrollableView(): View = mView!!.findViewById(R.id.normal_rv)

    override fun onDestroy() {
        unRegisterEventBus(this)
        super.onDestroy()
    }

    /**
     * 统计快捷方式上报增补
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPlanShortCutTrack(bean: PlanShortCutTrack) {
        // Shortcut events for any planType other than 3 are ignored.
        if (bean.planType != 3) return
        // A plan that is not in listData, for example because a filter change cleared it, produces
        // no report.
        listData.find { it.solutionId == bean.solutionId }?.let { item ->
            if (bean.type == 1) {
                // type 1 is reported as a send from the plan picture page, and any other type as a
                // send from the details page.
                trackerClickEventBase(
                    "发送",
                    "发送成功",
                    "当前TAB签名称：所有方案 方案：${item.solutionId},${item.solutionName}",
                    false,
                    "方案图片页",
                    false
                )
            } else {
                trackerClickEventBase(
                    "方案详情",
                    "发送成功",
                    "当前TAB签名称：所有方案 方案：${item.solutionId},${item.solutionName}",
                    false,
                    "方案详情页",
                    false
                )
            }
            val trackBean = EventShortcutBean()
            trackBean.category = "3004"
            trackBean.sendPlanCategory = "4"
            trackBean.sendPlanTime = System.currentTimeMillis().toString()
            trackBean.sendPlanType = if (bean.type == 1) "0" else "1"
            trackBean.sendPlanId = item.solutionId
            // Decodes the style codes that loadDate sends; any other code is reported as 现代.
            trackBean.sendPlanStyle = when (item.solutionStyle) {
                "4" -> "美式"
                "6" -> "欧式"
                "7" -> "中式"
                else -> "现代"
            }
            trackBean.sendPlanName = item.solutionName
            trackBean.sendPlanPrice = item.solutionPrice
            trackBean.orderNum = item.orderNo
            // Image and video counts are sent only for picture-page shortcuts.
            if (bean.type == 1) {
                trackBean.planImgCount = bean.imgCount.toString()
                trackBean.planVideoCount = bean.videoCount.toString()
            }
            trackerShortcutClickEvent(trackBean)
        }
    }
}
