/*
 * Searches local contacts and remote colleagues for a text, shows the matches as grouped rows, and
 * lets the user add rows to or remove them from the host SelectSessionActivity's selection.
 * search() takes a mutex so only one searchLocal() runs at a time. searchLocal() fills dataList
 * and allUserList on the IO dispatcher, then hands dataList to the list on the main thread.
 * Tapping a "more" row swaps in that group's full list and sets searchIndex to 2; showFirstStep()
 * brings back dataList and sets it to 1. onRemove() clears a row's flag when the activity drops an
 * item.
 */
package com.melrador.im.activity

import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import com.melrador.commonlib.ex.refreshItem
import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.ex.toast
import com.melrador.im.viewholder.SearchInner
import com.melrador.im.viewholder.SearchInnerUserViewHolder
import com.melrador.im.viewholder.SearchMore
import com.melrador.im.viewholder.SearchMoreViewHolder
import com.melrador.im.viewholder.SearchOutViewHolder
import com.melrador.im.viewholder.SearchSessionViewHolder
import com.melrador.im.viewholder.SearchTitle
import com.melrador.im.viewholder.SearchTitleViewHolder
import com.melrador.im.viewholder.SearchUser
import com.melrador.im.viewholder.SearchUserViewHolder
import com.melrador.im.viewholder.SelectAndCreateSessionBean
import com.melrador.saasapp.R
import com.melrador.simba.api.domain.UserIdRequest
import com.melrador.simba.api.domain.QueryXiaoAiListRequest
import com.melrador.simba.api.simbaUserStore
import com.melrador.simba.ex.dismissLoading
import com.melrador.simba.ex.launchUI
import com.melrador.simba.ex.showLoading
import com.melrador.simba.fragment.NormalRvFragment
import com.melrador.simba.greendao.ContactUser
import com.melrador.simba.greendao.sql.ContactUserDaoSql
import com.melrador.simba.greendao.sql.SearchHistoryDaoSql
import com.melrador.simba.tracker.searchKeyText
import com.melrador.simba.viewholder.ContactTagViewHolder
import com.melrador.simba.viewholder.CustomLoading
import com.melrador.simba.widget.swipe.SwipeRefreshLayout
import com.werb.library.MoreAdapter
import com.werb.library.action.MoreClickListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import retrofit2.await

/**
 * 说明:会话搜索界面
 */
class SearchSessionFrg : NormalRvFragment(), RemoveSelectListener {

    /**
     * The grouped first-step list of the latest search: a title per group, at most five rows per
     * group, and a "more" row when the group has more. showFirstStep() reloads it after the
     * expanded view.
     */
    val dataList = arrayListOf<Any>()

    // 所有产生的result 信息
    val allUserList = arrayListOf<SearchUser>()

    override fun initViewModel() {
        mView.findViewById<LinearLayout>(R.id.normal_root).setBackgroundColor(Color.WHITE)
    }

    /**
     * Set in registerAdapter; onRemove does nothing while it is still null.
     */
    var adapter: MoreAdapter? = null

    override fun registerAdapter(moreAdapter: MoreAdapter) {
        val swipe = mView.findViewById<SwipeRefreshLayout>(R.id.normal_srl)
        // Pull-to-refresh is off, so the list changes only through search and row clicks.
        swipe.isEnabled = false
        adapter = moreAdapter
        //更多
        moreAdapter.register(SearchMoreViewHolder::class.java, object : MoreClickListener() {
            override fun onItemClick(view: View, position: Int) {
                // A "more" row replaces the whole list with every match of its group, held in
                // data.data.
                val data = moreAdapter.list[position]
                if (data is SearchMore) {
                    removeAllData()
                    loadList(data.data)
                    onComplain()
                    (requireActivity() as? SelectSessionActivity)?.searchIndex = 2
                }
            }
        })

        //title
        moreAdapter.register(SearchTitleViewHolder::class.java)
        //用户信息
        moreAdapter.register(SearchUserViewHolder::class.java, object : MoreClickListener() {
            override fun onItemClick(view: View, position: Int) {
                val data = moreAdapter.list[position]
                if (data is SearchUser) {
                    val requireActivity = requireActivity()
                    if (requireActivity is SelectSessionActivity) {
                        // A selected row is removed from the activity before its flag flips. An
                        // unselected row is added only when canAdd() allows it. Otherwise the flag
                        // is left alone and the limit toast is shown.
                        if (data.isSelect) {
                            requireActivity.removeSelect(data)
                            data.isSelect = !data.isSelect
                            moreAdapter.refreshItem(data)
                        } else {
                            if (requireActivity.canAdd()) {
                                requireActivity.addSelect(data)
                                data.isSelect = !data.isSelect
                                moreAdapter.refreshItem(data)
                            } else {
                                toast("最多选择20个联系人和群组")
                            }
                        }
                    }
                }
            }
        }, hashMapOf("select" to true))

        //同事
        moreAdapter.register(SearchInnerUserViewHolder::class.java, object : MoreClickListener() {
            override fun onItemClick(view: View, position: Int) {
                launchUI {
                    runCatching {
                        // The row and activity checks run inside the coroutine. If either fails,
                        // the click does nothing.
                        val data = moreAdapter.list[position]
                        if (data !is SearchInner) {
                            return@launchUI
                        }
                        val requireActivity = requireActivity()
                        if (requireActivity !is SelectSessionActivity) {
                            return@launchUI
                        }
                        // A colleague without a simbaId is looked up by userId first. The id found
                        // is stored on data.inner, so later taps on the same item skip the lookup.
                        // If no id comes back, nothing is selected.
                        if (data.inner.simbaId == null) {
                            showLoading()
                            val userInfoRequest = UserIdRequest(toSafe(data.inner.userId?.toString()))
                            val response = simbaUserStore.getBetaInfo(userInfoRequest)
                            val innerUserInfo = response.data
                            val simbaUserId = innerUserInfo?.simbaUserId
                            if (simbaUserId == null) {
                                dismissLoading()
                                toast("请联系管理员开通示例应用账号")
                                return@launchUI
                            }
                            data.inner.simbaId = toSafe(simbaUserId.toString())
                            dismissLoading()
                        }
                        if (data.isSelect) {
                            requireActivity.removeSelect(data)
                            data.isSelect = !data.isSelect
                            moreAdapter.refreshItem(data)
                        } else {
                            if (requireActivity.canAdd()) {
                                requireActivity.addSelect(data)
                                data.isSelect = !data.isSelect
                                moreAdapter.refreshItem(data)
                            } else {
                                toast("最多选择20个联系人和群组")
                            }
                        }
                    }.onFailure {
                        // A failed id lookup ends the loading and selects nothing.
                        dismissLoading()
                        toast("选择出错请重试")
                    }
                }
            }
        }, hashMapOf("select" to true))
        //历史会话
        moreAdapter.register(SearchSessionViewHolder::class.java)
        //外部
        moreAdapter.register(SearchOutViewHolder::class.java)
        moreAdapter.register(ContactTagViewHolder::class.java)
    }

    /**
     * Runs on the IO dispatcher, so every adapter change below is posted back to the main thread.
     * search() runs one at a time, so the shared lists hold one search's results.
     */
    private fun searchLocal(str: String) = launch(Dispatchers.IO) {
        // The activity is read once and used for every isSelect check below. It is null if the
        // host is not a SelectSessionActivity, and then every row starts unselected.
        val activity = requireActivity() as? SelectSessionActivity
        (requireActivity() as? SelectSessionActivity)?.searchIndex = 1
        // Clearing here keeps results of an earlier search out of this one.
        dataList.clear()
        // Shows only a loading row until the final loadList or loadEmpty replaces it.
        launchUI {
            removeAllData()
            loadList(CustomLoading(false))
        }
        // The search text is saved to history before any query runs.
        SearchHistoryDaoSql.insertSearch(str)
        val users = ContactUserDaoSql.findUserByStr(str)
        val nickNameAndSessionList = arrayListOf<SearchUser>()
        val nickNameList = arrayListOf<SearchUser>()
        val sessionList = arrayListOf<SearchUser>()
        val phoneList = arrayListOf<SearchUser>()
        // The when takes only the first matching branch, so each user lands in one bucket. For the
        // text "Ann", a user with nickname "Ann" and session name "Ann team" goes to the first
        // bucket. A match on the mobile number counts only when neither name contains the text.
        // Users that match none of the four fields are left out.
        users.forEach {
            when {
                toSafe(it.nickName).contains(str) && toSafe(it.sessionDisplayName).contains(str) -> {
                    nickNameAndSessionList.add(SearchUser(it, str))
                }
                toSafe(it.nickName).contains(str) -> {
                    nickNameList.add(SearchUser(it, str))
                }
                toSafe(it.sessionDisplayName).contains(str) -> {
                    sessionList.add(SearchUser(it, str))
                }
                toSafe(it.mobile).contains(str) -> {
                    phoneList.add(SearchUser(it, str))
                }
            }
        }
        // Filled in bucket order, so both-name matches come first and phone matches last. The
        // customer "more" row is handed this same list.
        allUserList.clear()
        allUserList += nickNameAndSessionList
        allUserList += nickNameList
        allUserList += sessionList
        allUserList += phoneList
        if (allUserList.isNotEmpty()) {
            // Flags come from the activity's current selection, so items chosen in an earlier
            // search show as selected again.
            allUserList.forEach {
                it.isSelect = toSafe(activity?.isSelect(toSafe(it.user.simbaId)))
            }
            val finalList = arrayListOf<Any>()
            finalList.add(SearchTitle("客户"))
            // With seven matches the group is a title, five rows and a "more" row carrying all
            // seven. With exactly five, there is no "more" row.
            if (allUserList.size > 5) {
                finalList.addAll(allUserList.subList(0, 5))
                finalList.add(SearchMore(allUserList, 0, "更多客户", ""))
            } else {
                finalList.addAll(allUserList)
            }
            dataList.addAll(finalList)
            // Adds this group's match count to the tracker text.
            searchKeyText += "  客户：${allUserList.size}个"
        }


        // await suspends this coroutine until the colleague query returns; a failed query lists
        // no colleagues.
        val innerRes = runCatching { simbaUserStore.queryColleagueByPram(QueryXiaoAiListRequest(null, null, str)).await() }.getOrNull()

        val innerUserList = innerRes?.data
        if (!innerUserList.isNullOrEmpty()) {
            val finalInnerList = arrayListOf<Any>()
            finalInnerList.add(SearchTitle("同事"))
            // Same five-row cap as customers. The "more" row gets its own SearchInner objects,
            // built from the whole colleague list.
            if (innerUserList.size > 5) {
                finalInnerList.addAll(innerUserList.subList(0, 5).map { innerUser ->
                    SearchInner(innerUser, str, toSafe(activity?.isSelect(toSafe(innerUser.simbaId))))
                })
                finalInnerList.add(SearchMore(innerUserList.map { innerUser ->
                    SearchInner(innerUser, str, toSafe(activity?.isSelect(toSafe(innerUser.simbaId))))
                }, 3, "更多同事", str))
                dataList.addAll(finalInnerList)
            } else {
                finalInnerList.addAll(innerUserList.map { innerUser ->
                    SearchInner(innerUser, str, toSafe(activity?.isSelect(toSafe(innerUser.simbaId))))
                })
                dataList.addAll(finalInnerList)
            }
            searchKeyText += "  内部联系人记录：${innerUserList.size}个"
        }

        // Adapter calls must run on the main thread. An empty result shows a message with the
        // search text in blue; the message uses HTML font markup.
        withContext(Dispatchers.Main) {
            if (dataList.isEmpty()) {
                loadEmpty(false, "未搜到“<font color=\"#4480f3\">${str}</font>”相关结果")
            } else {
                loadList(dataList)
                onComplain()
            }
        }
    }

    private val searchMutex = Mutex()

    /**
     * Runs in the fragment's scope. runCatching swallows any failure, so a failed search leaves
     * the list as it was and shows no error. The lock is held until searchLocal's coroutine
     * completes, including its main-thread update.
     */
    fun search(text: String) {
        launch {
            runCatching {
                // A search started before the last one has shown its results waits for it.
                searchMutex.withLock { searchLocal(text).join() }
            }
        }
    }

    /**
     * Goes back from the expanded "more" view to the grouped results. The first five customer rows
     * are the same objects that the customer "more" list holds, so flags changed in that view show
     * here too.
     */
    fun showFirstStep() {
        (requireActivity() as? SelectSessionActivity)?.searchIndex = 1
        removeAllData()
        loadList(dataList)
        onComplain()
    }

    /**
     * Finds the row equal to the removed bean and clears the item's own flag, the one its row shows.
     * No match leaves the list unchanged.
     */
    override fun onRemove(any: SelectAndCreateSessionBean) {
        // Rows are matched with equals against any.bean. A matched row of any other type is
        // redrawn without any change.
        adapter?.let { moreAdapter ->
            val find = moreAdapter.list.find { it == any.bean }
            if (find != null) {
                if (find is SearchUser) {
                    find.isSelect = false
                } else if (find is SearchInner) {
                    find.isSelect = false
                } else if (find is ContactUser) {
                    find.isSelect = false
                }
                moreAdapter.refreshItem(find)
            }
        }
    }

    /**
     * Left empty, because rows come only from search().
     */
    override fun loadDate(){}
}
