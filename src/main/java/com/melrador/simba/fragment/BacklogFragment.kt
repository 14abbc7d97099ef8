/*
 * Lists a customer's pending items followed by their completed ones, taken from BacklogViewModel,
 * and shows an empty-state row when there are none. onActivityCreated runs the setup in a fixed
 * order: EventBus registration, adapter setup, view-model creation with observers, then the first
 * loadUser and loadAllBacklog(1) calls. loadData needs model, so initViewModel must come before
 * it. Pull-to-refresh and BacklogRefresh events share the same clear-and-reload steps, while
 * BacklogLocalDbRefresh events rerun loadAllBacklog(1). Tapping an item either opens its detail
 * screen or switches its state through the view model.
 */
package com.melrador.simba.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.melrador.commonlib.ex.doDelayUtilEnd
import com.melrador.commonlib.ex.registerEventBus
import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.ex.unRegisterEventBus
import com.melrador.saasapp.R
import com.melrador.simba.activity.BacklogDetailActivity
import com.melrador.simba.api.domain.BacklogLocalDbRefresh
import com.melrador.simba.api.domain.BacklogRefresh
import com.melrador.simba.bean.BacklogUserResponse
import com.melrador.simba.bean.DoneAndUndo_
import com.melrador.simba.greendao.sql.ContactUserDaoSql
import com.melrador.simba.tracker.setEventCustomId
import com.melrador.simba.tracker.setEventCustomName
import com.melrador.simba.viewholder.BacklogViewHolder
import com.melrador.simba.viewholder.EmptyBean
import com.melrador.simba.viewholder.EmptyViewType
import com.melrador.simba.viewmodel.BacklogViewModel
import com.werb.library.MoreAdapter
import com.werb.library.action.MoreClickListener

import kotlinx.android.synthetic.main.fragment_backlog.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 类        名：com.melrador.simba.fragment.BacklogFragment
 *
 * 描        述：客户待办
 */
class BacklogFragment : BaseFragment() {
    /**
     * Assigned in initViewModel; loadData and the EventBus handlers all depend on it being set.
     */
    private lateinit var model: BacklogViewModel
    /**
     * Holds the backlog rows as well as the empty-state row.
     */
    private val adapter = MoreAdapter()


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_backlog, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        registerEventBus()
        initView()
        initViewModel()
        loadData()
        // This runs in addition to loadUser; the same loadAllBacklog(1) call is repeated whenever
        // a BacklogLocalDbRefresh event arrives.
        model.loadAllBacklog(1)
    }

    private fun initView() {
        rv_refresh.setOnRefreshListener {
            // The old rows are removed before the reload, and the spinner is turned off at once
            // rather than when the new data arrives.
            adapter.removeAllNotRefresh()
            loadData()
            rv_refresh.isRefreshing = false
        }

        backlog_list.layoutManager = LinearLayoutManager(context)
        backlog_list.adapter = adapter


        adapter.register(BacklogViewHolder::class.java, object : MoreClickListener() {
            override fun onItemClick(v: View, position: Int) {
                // Ignores clicks on positions beyond the current list, which can happen after the
                // rows were cleared.
                if (position >= adapter.list.size) {
                    return
                }

                // Only DoneAndUndo_ rows react to clicks; the empty-state row is handled by its
                // own listener.
                if (adapter.getData(position) is DoneAndUndo_) {
                    val data = (adapter.getData(position)) as DoneAndUndo_
                    when (v.id) {

                        R.id.rl_root -> context?.let {
                            val intent = Intent(it, BacklogDetailActivity::class.java)
                            intent.putExtra(BACKLOG_ITEM, data)
                            ContextCompat.startActivity(it, intent, null)
                            // Tracking runs on the IO dispatcher because it looks the customer up
                            // in the local database; the lookup may return null, so displayName is
                            // passed through toSafe().
                            launch(Dispatchers.IO) {
                                setEventCustomId(data.customerSimbaUserId.toSafe())
                                val user = ContactUserDaoSql.findOne(data.customerSimbaUserId.toSafe())
                                setEventCustomName(user?.displayName.toSafe())
                                trackerClickEventBase("选择客户", "进入客户待办会话页")
                            }
                        }

                        R.id.iv_check -> {
                            // An item with undoAmount above zero is sent with 1, and any other
                            // item with 3; for example, undoAmount 2 gives updateAllBacklog(id,
                            // 1).
                            if (data.undoAmount > 0) {
                                model.updateAllBacklog(data.customerSimbaUserId, 1)
                                trackerClickEventBase("勾中方框", "待办变成完成")
                            } else {
                                model.updateAllBacklog(data.customerSimbaUserId, 3)
                                trackerClickEventBase("取消勾中方框", "待办变为未完成")
                            }

                        }

                    }
                }

            }
        })

        adapter.register(EmptyViewType::class.java, object : MoreClickListener() {
            override fun onItemClick(v: View, position: Int) {
                // Tapping the empty-state row clears the list only when no refresh is in progress.
                if (!rv_refresh.isRefreshing) {
                    adapter.list.clear()
                }
            }
        })

        adapter.attachTo(backlog_list)
    }

    private fun initViewModel() {
        model = ViewModelProviders.of(this).get(BacklogViewModel::class.java)

        // Each emission replaces all rows; for example, 2 pending and 3 done items give 5 rows
        // with the pending ones first.
        model.users.observe(viewLifecycleOwner, Observer<Any> {
            adapter.removeAllData()
            val datas = mutableListOf<Any>()

            if (it is BacklogUserResponse) {
                if (it.doneList.isNotEmpty() || it.undoList.isNotEmpty()) {
                    datas.addAll(it.undoList)
                    datas.addAll(it.doneList)
                    adapter.loadData(datas)
                    return@Observer
                }
            }
            // Reached when both lists are empty or when the emitted value is not a
            // BacklogUserResponse.
            adapter.loadData(EmptyBean(false, getString(R.string.backlog_empty_data)))
        })

        // A load error clears the rows and stops the refresh spinner.
        model.e.observe(viewLifecycleOwner, Observer<Exception> {
            onErron()
        })
    }

    private fun loadData() {
        model.loadUser()
    }

    private fun onErron() {
        // Switches to the Main dispatcher before touching the adapter and the refresh view.
        launch(Dispatchers.Main) {
            if (adapter.list.isNotEmpty()) {
                adapter.removeAllData()
            }
            rv_refresh.isRefreshing = false
        }
    }




    override fun onDestroy() {
        // Pairs with the registerEventBus call in onActivityCreated.
        unRegisterEventBus()
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelfRefresh(bean: BacklogRefresh) {
        // Hands the reload Runnable to doDelayUtilEnd instead of calling loadData directly.
        call.doDelayUtilEnd()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshLocalDb(bean: BacklogLocalDbRefresh) {
        model.loadAllBacklog(1)
    }

    /**
     * Repeats the pull-to-refresh steps; rv_refresh is accessed with ?. because the view may be
     * gone when this runs.
     */
    val call = Runnable {
        adapter.removeAllNotRefresh()
        loadData()
        rv_refresh?.isRefreshing = false
    }


}
