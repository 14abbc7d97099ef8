/*
 * Shows a paged list of delivery entries under a search bar and handles three action buttons on
 * each entry. initViewModel observes the view model: each result becomes entries separated by
 * spacer items for loadList, and each entry is also kept in listData. loadDate asks for the
 * current page filtered by text. The buttons open an image-sending screen or one of two relation
 * dialogs and log a click. A later PlanShortCutTrack on the EventBus is matched back to a kept
 * entry by id to log a send event, with EventBus registration in initViewModel paired with
 * onDestroy.
 */
package com.melrador.simba.fragment.plan

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.melrador.commonlib.ex.registerEventBus
import com.melrador.commonlib.ex.toPx
import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.ex.unRegisterEventBus
import com.melrador.saasapp.R
import com.melrador.simba.activity.SendPlanImgActivity
import com.melrador.simba.api.domain.PlanDeliveryOfficerResponse.DeliveryDetail
import com.melrador.simba.api.domain.PlanImageListResponse
import com.melrador.simba.api.domain.PlanShortCutTrack
import com.melrador.simba.fragment.NormalRvFragment
import com.melrador.simba.tracker.EventShortcutBean
import com.melrador.simba.tracker.trackerShortcutClickEvent
import com.melrador.simba.viewholder.DeliveryOfficerViewHolder
import com.melrador.simba.viewholder.SpaceItem
import com.melrador.simba.viewholder.SpaceViewHolder
import com.melrador.simba.viewmodel.PlanViewModel
import com.melrador.simba.widget.swipe.SwipeRefreshLayout
import com.melrador.simba.utils.TextInputPop
import com.werb.library.MoreAdapter
import com.werb.library.action.MoreClickListener
import kotlinx.android.synthetic.main.cover_input.view.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PlanDeliveryOfficerFrg: NormalRvFragment() {

    /**
     * Assigned in initViewModel; as a lateinit, reading it before that assignment throws.
     */
    lateinit var planViewModel: PlanViewModel
    /**
     * Search text, null until the first search; loadDate sends it with each page request.
     */
    var text: String? = null
    /**
     * Entries from loaded pages, kept only so eventPlanShortCutTrack can find one by id; only
     * non-null entries are added.
     */
    private val listData = ArrayList<DeliveryDetail>()
    override fun initViewModel() {
        registerEventBus()
        // Pull-to-refresh is disabled here, so a search that calls onRefresh is this class's own
        // way to reload.
        mView.findViewById<SwipeRefreshLayout>(R.id.normal_srl).isEnabled = false
        mView.findViewById<LinearLayout>(R.id.normal_root)
            .setBackgroundColor(resources.getColor(com.melrador.R.color.white))
        planViewModel = ViewModelProviders.of(this).get(PlanViewModel::class.java)
        planViewModel.deliveryList.observe(this, Observer {
            // A null response and a null or empty list both end in the empty state.
            if (it?.list.isNullOrEmpty()) {
                loadEmpty()
            } else {
                // A leading spacer plus one after each entry: three entries give space, e1, space,
                // e2, space, e3, space, seven items. Null entries are skipped with no spacer.
                val listItem = arrayListOf<Any>()
                listItem.add(SpaceItem(8f.toPx()))
                it?.list?.onEach {
                    if (it != null) {
                        listItem.add(it)
                        listItem.add(SpaceItem(8f.toPx()))
                        listData.add(it)
                    }
                }
                loadList(listItem)
            }
        })
        // Any error shows the empty state, passing true.
        planViewModel.deliveryListError.observe(this, Observer {
            loadEmpty(true)
        })
    }

    override fun loadDate() {
        // currentPage comes from NormalRvFragment; text may be null when no search has been made.
        planViewModel.getDeliveryOfficerList(text, currentPage)
    }

    fun addInput2View() {
        // Returns early when the first child of mView already has the cover_input_root id.
        if (mView is ViewGroup) {
            val childAt = (mView as ViewGroup).getChildAt(0)
            if (childAt.id == R.id.cover_input_root) {
                return
            }
        }
        val inflate = View.inflate(activity, R.layout.cover_input, null)
        inflate.dna_gsv.setSearchAndHint("搜索客户姓名或项目名称")
        inflate.dna_gsv.setUseClose(false)
        // Taps land on the cover over the search view, which opens TextInputPop seeded with the
        // current text. Its callback writes the result back into the field, stores it in text and
        // reloads through onRefresh.
        inflate.dna_gsv_cover.setOnClickListener {
            TextInputPop.showInputPop(
                activity!!,
                inflate.dna_gsv.et.text.toString(),
                inflate
            ) {
                inflate.dna_gsv.et.setText(it)
                text = it
                onRefresh()
            }
        }
        // Index 0 places the search bar above the list inside normal_root.
        mView.findViewById<LinearLayout>(R.id.normal_root).addView(inflate,0)
    }

    override fun registerAdapter(adapter: MoreAdapter) {
        addInput2View()
        mView.findViewById<RecyclerView>(R.id.normal_rv).isEnabled = false
        adapter.register(SpaceViewHolder::class.java)
        adapter.register(DeliveryOfficerViewHolder::class.java, object : MoreClickListener() {
            override fun onItemClick(view: View, position: Int) {
                // adapter.list also holds SpaceItem rows, so the DeliveryDetail check keeps clicks
                // on spacers from acting.
                val data = adapter.list[position]
                if (data is DeliveryDetail) {
                    when (view.id) {
                        R.id.connect_img -> {
                            // The 4 passed here is the same value eventPlanShortCutTrack requires
                            // of planType. The media list puts videos first as type 2, then images
                            // as type 1. A null videos or imgs list is skipped, and a null item
                            // yields a null url.
                            SendPlanImgActivity.start(
                                activity!!,
                                data.buildingName,
                                data.id.toString(),
                                4,
                                arrayListOf<PlanImageListResponse>().also { list ->
                                    data.videos?.run {
                                        list.addAll(this.map {
                                            PlanImageListResponse(
                                                type = 2,
                                                url = it?.url
                                            )
                                        })
                                    }
                                    data.imgs?.run {
                                        list.addAll(this.map {
                                            PlanImageListResponse(
                                                type = 1,
                                                url = it?.url
                                            )
                                        })
                                    }
                                }
                            )
                            trackerClickEventBase(
                                "实景材料",
                                "进入选择实景材料页",
                                "当前TAB签名称：交付官 订单号：${data.orderNum}客户姓名：${data.customerName}"
                            )
                        }
                        R.id.connect_dna -> {
                            // orderNum goes through toSafe before reaching the dialog; the log
                            // text below uses the raw value.
                            RelationDnaFrgDialog.showRelation(childFragmentManager, data.orderNum.toSafe())
                            trackerClickEventBase(
                                "关联DNA",
                                "进入选择DNA底部弹框",
                                "当前TAB签名称：交付官 订单号：${data.orderNum}客户姓名：${data.customerName}"
                            )
                        }
                        R.id.connect_plan -> {
                            RelationSolutionFrgDialog.showRelation(childFragmentManager, data.orderNum.toSafe())
                            trackerClickEventBase(
                                "关联签约方案",
                                "进入选择签约方案底部弹框",
                                "当前TAB签名称：交付官 订单号：${data.orderNum}客户姓名：${data.customerName}"
                            )
                        }
                    }
                }
            }
        })
    }

    override fun onDestroy() {
        unRegisterEventBus()
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPlanShortCutTrack(track: PlanShortCutTrack) {
        // Events with any other planType are ignored.
        if (track.planType != 4) {
            return
        }

        // The numeric id is compared as a string with solutionId and the first match wins. With no
        // match, nothing is logged.
        listData.firstOrNull {
            it.id.toString() == track.solutionId
        }?.let {
            // Type 1 is logged against one page name and any other type against a different one.
            if (track.type == 1) {
                trackerClickEventBase(
                    "发送",
                    "发送成功",
                    "当前TAB签名称：交付官 订单号：${it.orderNum}客户姓名：${it.customerName}",
                    pageName = "选择实景材料页"
                )
            } else {
                trackerClickEventBase(
                    "方案详情",
                    "发送成功",
                    "当前TAB签名称：交付官 订单号：${it.orderNum}客户姓名：${it.customerName}",
                    pageName = "方案详情页"
                )
            }
            trackerShortcutClickEvent(EventShortcutBean().apply {
                category = "3004"
                sendPlanCategory = 5.toString()
                sendPlanTime = System.currentTimeMillis().toString()
                // Type 1 maps to "0" and every other type to "1". Image and video counts are
                // filled only for type 1.
                sendPlanType = if (track.type == 1) "0" else "1"
                orderNum = it.orderNum
                if (track.type == 1) {
                    planImgCount = track.imgCount.toString()
                    planVideoCount = track.videoCount.toString()
                }
            })
        }
    }

    override fun useGoTop(): Int {
        // This value goes to NormalRvFragment, which decides how it is used.
        return 5
    }

    override fun useLoading(): Boolean {
        return true
    }

}
