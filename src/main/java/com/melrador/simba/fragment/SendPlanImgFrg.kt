/*
 * Shows the images and videos of a plan as a three-column grid and lets the user pick up to nine
 * of them, or preview them full screen. Items come either from a "list" argument or from
 * PlanViewModel, whose planList and listError observers fill the grid or show an empty view.
 * Selection lives on each item's isSelect flag and is mirrored in selectList, which is published
 * after every change. When the preview screen returns its checks in a PreViewDataListEvent
 * carrying this fragment's id, the handler rebuilds both the flags and selectList from it and
 * redraws the list.
 */
package com.melrador.simba.fragment

import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.melrador.commonlib.ex.registerEventBus
import com.melrador.commonlib.ex.sendPost
import com.melrador.commonlib.ex.toast
import com.melrador.commonlib.ex.unRegisterEventBus
import com.melrador.commonlib.utils.LogUtils
import com.melrador.im.activity.PreViewDataListEvent
import com.melrador.im.activity.PreviewActivity
import com.melrador.im.activity.PreviewData
import com.melrador.saasapp.R
import com.melrador.simba.api.domain.PlanImageListResponse
import com.melrador.simba.viewholder.PlanImgVideoViewHolder
import com.melrador.simba.viewmodel.PlanViewModel
import com.werb.library.MoreAdapter
import com.werb.library.action.MoreClickListener
import com.zhihu.matisse.internal.ui.widget.CheckView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SendPlanImgFrg : NormalRvFragment() {
    lateinit var manager: GridLayoutManager
    lateinit var model: PlanViewModel
    var list = ArrayList<PlanImageListResponse>()
    val selectList = arrayListOf<PlanImageListResponse>()

    /**
     * model is lateinit, so initViewModel must have run before this when no list argument is
     * given, or reading model throws.
     */
    override fun loadDate() {
        val id = arguments?.getString("id")
        val solutionVersionId = arguments?.getString("solutionVersionId")
        // The default of -1 means bsType is null only when there are no arguments at all.
        val bsType = arguments?.getInt("type", -1)
        LogUtils.httpLog("----->" + "id = 1- ${id}")
        // The linear layout stays in place until a result arrives; the observers and the
        // passed-list branch switch to the grid.
        setLayoutManager(LinearLayoutManager(activity))
        arguments?.getParcelableArrayList<PlanImageListResponse>("list")?.also {
            list.clear()
            list.addAll(it)
            setLayoutManager(GridLayoutManager(activity, 3))
            loadList(it)
            onComplain()
        } ?: {
            if (bsType == 1 || bsType == 6) {
                model.getPlanDNAList(id)
            } else {
                model.getPlanList(id, solutionVersionId)
            }
        }()
        // Every load starts with no selection, and the empty selection is published at once.
        selectList.clear()
        selectList.sendPost()
    }

    override fun initViewModel() {
        registerEventBus()
        manager = GridLayoutManager(activity, 3)
        model = ViewModelProviders.of(this).get(PlanViewModel::class.java)
        // Null or empty data shows the empty view. Otherwise items without a url are dropped: for
        // example, three items, one with a null url, give two cells.
        model.planList.observe(this, Observer { resp ->
            if (resp?.data.isNullOrEmpty()){
                setLayoutManager(LinearLayoutManager(activity))
                loadEmpty()
            } else {
                setLayoutManager(manager)
                list.clear()
                resp?.data?.forEach { item ->
                    if(!item.url.isNullOrEmpty()){
                        list.add(item)
                    }
                }
                loadList(list)
            }
            onComplain()
        })
        // Passing true to loadEmpty marks this empty view as a load failure, unlike the
        // empty-result case above.
        model.listError.observe(this, Observer {
            setLayoutManager(LinearLayoutManager(activity))
            loadEmpty(true)
            onComplain()
        })
    }

    override fun registerAdapter(adapter: MoreAdapter) {
        adapter.register(PlanImgVideoViewHolder::class.java, object : MoreClickListener() {
            override fun onItemClick(v: View, data: Int) {
                val item = adapter.list[data]
                if (item is PlanImageListResponse) {
                    when (v.id) {
                        R.id.plan_check -> {
                            // Unchecking is always allowed; checking is allowed only while fewer
                            // than nine items are selected, so with nine selected only taps on
                            // checked items have an effect.
                            if (item.isSelect || selectList.size < 9) {
                                item.isSelect = !item.isSelect
                                (v as? CheckView)?.isChecked = item.isSelect
                                onCheck(item.isSelect, item)
                            } else {
                                "最多选择9张".toast()
                            }
                        }

                        R.id.rl_item -> {
                            // 视频直接使用原地址，图片预览使用原图
                            val previewList = ArrayList<PreviewData>()
                            // The preview list mirrors adapter.list position by position, so that
                            // data still points at the tapped item; rows of other types become
                            // PreviewData(null) to keep that alignment.
                            previewList.addAll(adapter.list.map {
                                if (it is PlanImageListResponse) {
                                    PreviewData(
                                        if (it.type == 2) it.url else it.url + "!original",
                                        it.type == 2,
                                        it.isSelect
                                    )
                                } else {
                                    PreviewData(null)
                                }
                            })
                            PreviewActivity.start(
                                activity,
                                previewList,
                                data,
                                true,
                                arguments?.getString("id")!!
                            )
                        }
                    }
                }
            }

        })
    }

    /**
     * Keeps selectList free of duplicates, using the item type's equals for contains and remove,
     * and publishes the list after every toggle.
     */
    val onCheck: (Boolean, PlanImageListResponse) -> Unit = { isC: Boolean, da: PlanImageListResponse ->
        if (isC) {
            if (!selectList.contains(da)) {
                selectList.add(da)
            }
        } else {
            if (selectList.contains(da)) {
                selectList.remove(da)
            }
        }
        selectList.sendPost()
    }

    //移除页面
    override fun onDestroy() {
        // Unregisters before the fragment is torn down, pairing with registerEventBus in
        // initViewModel.
        unRegisterEventBus()
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCheck(objEvent: PreViewDataListEvent) {
        // Events for other fragments' ids are ignored.
        if (objEvent.id == arguments?.getString("id")) {
            selectList.clear()
            list.forEach { item ->
                item.isSelect = false
                objEvent.previewData.forEach { preview ->
                    if (item.url == preview.url?.replace("!original", "")) {
                        item.isSelect = preview.isCheck
                        if (preview.isCheck) {
                            selectList.add(item)
                        }
                    }
                }
            }
            // Clears and reloads the adapter so the check marks reflect the rebuilt flags.
            removeAllData()
            loadSimple(list)
            selectList.sendPost()
        }
    }
}
