/*
 * Shows one level of an organisation tree. A horizontal breadcrumb row (topAdapter) holds the
 * chain of organisations from the root, and the main list (adapter) holds the child organisations
 * and users of the last organisation in that chain. loadDate adds the root organisation to the
 * breadcrumb on first use, then fetches the children of the last breadcrumb entry. Tapping a child
 * organisation appends it to the breadcrumb and reloads, and tapping a breadcrumb entry cuts the
 * chain back to it and reloads. Tapping a user either toggles it in the host
 * SelectSessionActivity's selection or opens its detail page, depending on the useSelect argument.
 */
package com.melrador.simba.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melrador.commonlib.ex.addLeftMargin
import com.melrador.commonlib.ex.addRightMargin
import com.melrador.commonlib.ex.show
import com.melrador.commonlib.ex.toPx
import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.ex.toast
import com.melrador.commonlib.ex.refreshItem
import com.melrador.commonlib.utils.LogUtils
import com.melrador.im.activity.RemoveSelectListener
import com.melrador.im.activity.SelectSessionActivity
import com.melrador.im.viewholder.SelectAndCreateSessionBean
import com.melrador.simba.BETA_LOGIN
import com.melrador.simba.activity.ContactDetailActivity
import com.melrador.simba.api.domain.InnerPositionResponse
import com.melrador.simba.api.domain.OrgListRequest
import com.melrador.simba.api.domain.UserIdRequest
import com.melrador.simba.api.htpStore
import com.melrador.simba.api.simbaUserStore
import com.melrador.simba.ex.dismissLoading
import com.melrador.simba.ex.showLoading
import com.melrador.simba.ex.launchUI
import com.melrador.simba.viewholder.CustomLoading
import com.melrador.simba.viewholder.InnerOrganizationalPositionViewHolder
import com.melrador.simba.viewholder.InnerOrganizationalUserViewHolder
import com.melrador.simba.viewholder.InnerOrganizationalViewHolder
import com.melrador.simba.viewholder.SpaceItem
import com.melrador.simba.viewholder.SpaceViewHolder
import com.melrador.saasapp.R
import com.melrador.sdk.android.analytics.AnalyticsManager
import com.werb.library.MoreAdapter
import com.werb.library.action.MoreClickListener

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import retrofit2.await

/**
 *@description 内部组织用户列表
 */
class InnerUserListFragment : NormalRvFragment(), RemoveSelectListener {

    /**
     * Main list adapter. It is null until registerAdapter stores it, which is why onRemove reaches
     * it only through safe calls.
     */
    private var adapter: MoreAdapter? = null

    /**
     * Breadcrumb of InnerPositionResponse.Org entries, root first. Its last Org is the
     * organisation whose children loadDate shows.
     */
    val topAdapter = MoreAdapter()

    /**
     * Reloads the main list for the last breadcrumb entry. All requests run in one coroutine, and
     * onComplain is called on both the success path and the failure path.
     */
    override fun loadDate() {
        launch {
            try {
                // Adds a loading item to the list before any network call starts.
                loadList(CustomLoading())
                val start = System.currentTimeMillis()
                // Only a load with an empty breadcrumb fetches the root id. Later loads reuse the
                // breadcrumb, so drilling down keeps the path.
                if (topAdapter.list.isNullOrEmpty()) {
                    LogUtils.httpLog("----->" + "time 1 = " +  (System.currentTimeMillis() - start))
                    val company = BETA_LOGIN?.tenant
                    val orgInfo =  simbaUserStore.getRootOrgId().await()
                    // The root entry pairs the fetched id with the tenant's full name from the
                    // login state, so the name is null when there is no login.
                    topAdapter.loadData(InnerPositionResponse.Org(orgInfo.data.toSafe(), company?.fullName))
                }
                LogUtils.httpLog("----->" + "time 2 = " +  (System.currentTimeMillis() - start))

                // last() throws if the breadcrumb holds no Org, and the catch below turns that
                // into the error empty state. Example: with a breadcrumb of [Root, Sales], the
                // request asks for Sales' children.
                val org = topAdapter.list.filterIsInstance<InnerPositionResponse.Org>()
                val orgListRequest = OrgListRequest(org.last().id, BETA_LOGIN?.tenant?.tenantId)
                val orgUserResponse = htpStore.childOrgUser(orgListRequest).await()
                LogUtils.httpLog("----->" + "time 3 = " +  (System.currentTimeMillis() - start))
                val list = orgUserResponse.data
                // The empty state appears only when both orgs and users are missing. Otherwise
                // orgs come first, after an 8 dp spacer. Users get their own spacer whenever the
                // users list is non-null, even if it is empty.
                if (list?.orgList.isNullOrEmpty() && list?.users.isNullOrEmpty()) {
                    loadEmpty()
                } else {
                    loadList(SpaceItem(8f.toPx()))
                    loadList(list?.orgList)

                    list?.users?.let {
                        loadList(SpaceItem(8f.toPx()))
                        loadList(it)
                    }
                }
                onComplain()
            } catch (e: Throwable) {
                loadEmpty(true)
                onComplain()
            }
        }
    }

    /**
     * Accessors for the same field that registerAdapter assigns.
     */
    fun getAdapter(): MoreAdapter? = adapter

    fun setAdapter(value: MoreAdapter?) {
        adapter = value
    }

    override fun initViewModel() {

    }

    /**
     * Wires both lists: stores the main adapter, styles the root and the title row, and registers
     * click handlers. The breadcrumb handlers and the org handlers all end by clearing the main
     * list and calling loadDate.
     */
    override fun registerAdapter(adapter: MoreAdapter) {
        this.adapter = adapter
        mView.findViewById<LinearLayout>(R.id.normal_root).setBackgroundColor(Color.WHITE)
        val topAdapter = topAdapter
        mView.findViewById<RecyclerView>(R.id.normal_title_rv).addLeftMargin(16f.toPx())
        mView.findViewById<RecyclerView>(R.id.normal_title_rv).addRightMargin(16f.toPx())
        mView.findViewById<RecyclerView>(R.id.normal_title_rv)
            .layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)

        // Breadcrumb tap: the tapped entry becomes current and is marked not selectable.
        topAdapter.register(InnerOrganizationalPositionViewHolder::class.java,
            object : MoreClickListener() {
                override fun onItemClick(view: View, position: Int) {
                    // Tapping the root clears the whole breadcrumb and puts back only the root
                    // entry.
                    if (position == 0) {
                        val org = topAdapter.list.first()
                        (org as? InnerPositionResponse.Org)?.selectAble = false
                        topAdapter.removeAllData()
                        topAdapter.loadData(org)
                    } else {
                        // Example: with [Root, A, B, C], tapping A (position 1) calls
                        // removeDataFromIndex(2) to drop B and C, so A becomes the last, current
                        // entry.
                        val org = topAdapter.list[position]
                        (org as? InnerPositionResponse.Org)?.selectAble = false
                        topAdapter.removeDataFromIndex(position + 1)
                        // Notifies every remaining entry with a payload so their selectable state
                        // is rebound.
                        topAdapter.notifyItemRangeChanged(0, topAdapter.list.size, Object())
                        launch {
                            // After 100 ms, scrolls the title row horizontally by Int.MAX_VALUE to
                            // bring its end into view.
                            delay(100)
                            mView.findViewById<RecyclerView>(R.id.normal_title_rv)
                                .smoothScrollBy(Int.MAX_VALUE, 0)
                        }
                    }
                    // Runs for any breadcrumb tap, including a tap on the current entry, which
                    // reloads the same organisation.
                    adapter.removeAllData()
                    loadDate()
                }
            })
        topAdapter.attachTo(mView.findViewById<RecyclerView>(R.id.normal_title_rv))

        // Read once here. It is captured by the user click handler and also passed to the user
        // view holder under the key "select".
        val useSelect = arguments?.getBoolean("useSelect", false) ?: false

        adapter.register(SpaceViewHolder::class.java)
        adapter.register(InnerOrganizationalViewHolder::class.java,
            object : MoreClickListener() {
                override fun onItemClick(view: View, position: Int) {
                    // Rows that are not Org are ignored. The previous last entry becomes
                    // selectable again, the tapped org is appended as the new current entry, and
                    // the list reloads with its children.
                    val org = adapter.list[position] as? InnerPositionResponse.Org
                    org?.let {
                        mView.findViewById<RecyclerView>(R.id.normal_title_rv).show()
                        val org = topAdapter.list.filterIsInstance<InnerPositionResponse.Org>()
                        org.last().selectAble = true
                        topAdapter.loadData(it)
                        topAdapter.notifyItemRangeChanged(0, topAdapter.list.size, Object())
                        launch {
                            delay(100)
                            mView.findViewById<RecyclerView>(R.id.normal_title_rv)
                                .smoothScrollBy(Int.MAX_VALUE, 0)
                        }
                        adapter.removeAllData()
                        loadDate()
                    }
                }
            })
        adapter.register(InnerOrganizationalUserViewHolder::class.java,
            object : MoreClickListener() {
                override fun onItemClick(view: View, position: Int) {
                    // Select mode works only when the host is a SelectSessionActivity, and the
                    // cast silently does nothing otherwise.
                    if (useSelect) {
                        val data = adapter.list[position]
                        (activity as? SelectSessionActivity)?.apply {
                            launchUI {
                                val user = data as? InnerPositionResponse.InnerOrgUser
                                user ?: return@launchUI
                                // A user without a simbaId gets one lazily through getBetaInfo,
                                // and the result is stored on the item, so later taps skip the
                                // request. A missing id or a failed call dismisses the loading,
                                // shows a toast and cancels the tap.
                                if (user.simbaId == null) {
                                    try {
                                        showLoading()
                                        val response = simbaUserStore.getBetaInfo(
                                            UserIdRequest(user.userId?.toString().toSafe())
                                        )
                                        val simbaUserId = response.data?.simbaUserId
                                        if (simbaUserId == null) {
                                            dismissLoading()
                                            toast("请联系管理员开通艾舒客账号")
                                            return@launchUI
                                        }
                                        user.simbaId = simbaUserId.toString().toSafe()
                                        dismissLoading()
                                    } catch (e: Exception) {
                                        dismissLoading()
                                        toast("选择出错请重试")
                                        return@launchUI
                                    }
                                }
                                // The logged-in user cannot be chosen. The check compares against
                                // the resolved simbaId.
                                if (user.simbaId == BETA_LOGIN?.simbaUserId) {
                                    toast("不可以选择自己")
                                    return@launchUI
                                }
                                // A selected user is removed from the activity and unticked. An
                                // unselected user is added only while canAdd allows it, and
                                // otherwise a toast reports the limit. The activity is updated
                                // first, then the flag flips and the row is redrawn.
                                if (user.isSelect) {
                                    removeSelect(user)
                                    user.isSelect = !user.isSelect
                                    adapter.refreshItem(user)
                                } else {
                                    if (canAdd()) {
                                        addSelect(user)
                                        user.isSelect = !user.isSelect
                                        adapter.refreshItem(user)
                                    } else {
                                        toast("最多选择20个联系人和群组")
                                    }
                                }
                            }
                        }

                    } else {
                        // Outside select mode, tapping a user opens the contact detail page and
                        // records an analytics page event carrying the tenant id and name.
                        val data = adapter.list[position]
                        if (data is InnerPositionResponse.InnerOrgUser) {
                            ContactDetailActivity.start(activity, data.userId.toSafe().toString())
                            val map = HashMap<String, Any>()
                            map["tenantId"] = BETA_LOGIN?.tenant?.tenantId.toSafe()
                            map["tenantName"] = BETA_LOGIN?.tenant?.fullName.toSafe()
                            AnalyticsManager.getInstance()
                                .trackPageEvent("组织架构", "action_contact_colleague", "进入同事详情", map)
                        }
                    }
                }
            }, hashMapOf("select" to useSelect))
    }

    /**
     * Called when the selection drops a bean elsewhere. It clears the tick on the matching row
     * here, found by equality, and ignores beans that are not users or rows that are not in the
     * current list.
     */
    override fun onRemove(any: SelectAndCreateSessionBean) {
        if (any.bean !is InnerPositionResponse.InnerOrgUser) return
        val user =
            adapter?.list?.find { it == any.bean } as? InnerPositionResponse.InnerOrgUser
        user?.let {
            it.isSelect = false
            adapter?.refreshItem(it)
        }
    }


    companion object {
        /**
         * The useSelect flag travels in the arguments Bundle and is read back in registerAdapter,
         * with a default of false.
         */
        fun newInstance(useSelect: Boolean = false): InnerUserListFragment {
            val args = Bundle()
            args.putBoolean("useSelect", useSelect)
            val fragment = InnerUserListFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
