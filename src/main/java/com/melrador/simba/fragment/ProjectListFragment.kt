/*
 * Lists the user's projects from a view model. loadDate starts a fetch, the observer fills the
 * list or shows an error state, and tapping a project opens its user panel.
 */
package com.melrador.simba.fragment

import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.melrador.commonlib.ex.toSafe
import com.melrador.simba.activity.PanelProjectUserActivity
import com.melrador.simba.api.domain.BaseInfoResponse
import com.melrador.simba.api.domain.ContactTagRequest
import com.melrador.simba.viewholder.MineLastProjectViewHolder
import com.melrador.simba.viewmodel.ContactProjectListViewModel
import com.werb.library.MoreAdapter
import com.werb.library.action.MoreClickListener

class ProjectListFragment : NormalRvFragment() {

    /**
     * Set in initViewModel, which must run before loadDate, or this throws.
     */
    lateinit var live: ContactProjectListViewModel

    override fun initViewModel() {
        live = ViewModelProviders.of(this).get(ContactProjectListViewModel::class.java)
        live.liveData.observe(this, Observer { list ->
            if (list.isNullOrEmpty()) {
                // An empty or null result gets the plain error state, while a failure reported on
                // the error stream calls onError(true).
                onError()
            } else {
                // Builds each item's tag request from its building id, which the click handler
                // below relies on.
                list.forEach { info ->
                    info.bean = ContactTagRequest(info.buildingId.toString())
                }
                loadList(list)
                onComplain()
            }
        })
        live.e.observe(this, Observer {
            onError(true)
        })
    }

    override fun loadDate() {
        live.loadData()
    }

    override fun registerAdapter(adapter: MoreAdapter) {
        adapter.register(MineLastProjectViewHolder::class.java, object : MoreClickListener() {
            override fun onItemClick(view: View, position: Int) {
                val tmp = adapter.list[position]
                if (tmp is BaseInfoResponse.BuildingInfo) {
                    // Tapping an item without a bean does nothing and sends no tracking event.
                    if (tmp.bean != null) {
                        PanelProjectUserActivity.start(activity, tmp.buildingName.toSafe(), tmp.bean!!)
                        trackerClickEventBase("选择项目", "进入客户结果返回页", null, false)
                    }
                }
            }
        })
    }
}
