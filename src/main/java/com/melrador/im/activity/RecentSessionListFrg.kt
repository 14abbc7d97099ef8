/*
 * Lists recent chat sessions so they can be selected, and keeps the selection in step with the
 * hosting SelectSessionActivity. loadDate triggers a background fetch that filters sessions, marks
 * those the activity already holds as selected, and then fills the list on the UI thread. Row
 * clicks add a bean to the activity or remove it from the activity, as long as the activity allows
 * more. Removals made elsewhere come back through onRemove, which uses the adapter saved in
 * registerAdapter to clear the matching row's flag.
 */
package com.melrador.im.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.melrador.commonlib.ex.refreshItem
import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.ex.toast
import com.melrador.im.viewholder.SelectAndCreateSessionBean
import com.melrador.im.viewholder.SessionForwardBean
import com.melrador.im.viewholder.SessionUserViewHolder
import com.melrador.simba.api.getChatStore
import com.melrador.simba.api.domain.ListSyncChatSessionRequest
import com.melrador.simba.ex.launchIO
import com.melrador.simba.ex.launchUI
import com.melrador.simba.fragment.NormalRvFragment
import com.melrador.simba.widget.swipe.SwipeRefreshLayout
import com.melrador.saasapp.R
import com.werb.library.MoreAdapter
import com.werb.library.action.MoreClickListener
import retrofit2.await

class RecentSessionListFrg:NormalRvFragment() ,  RemoveSelectListener {


    companion object{
        fun getInstance():RecentSessionListFrg{
            val frg = RecentSessionListFrg()
            frg.arguments = Bundle()
            return frg
        }
    }
    override fun loadDate() {
        loadRecentSessions()
    }

    fun loadRecentSessions(){
        val normalSrl = mView.findViewById<SwipeRefreshLayout>(R.id.normal_srl)
        // Pull-to-refresh is switched off, so this fetch is the only way the list loads.
        normalSrl.isEnabled = false

        // Null when the host is another activity; then beans get toSafe() of a null selection and
        // clicks do nothing.
        val selectActivity  =(requireActivity() as? SelectSessionActivity)
        launchIO {
            runCatching {
                val response = getChatStore().listSyncChatSession(ListSyncChatSessionRequest(200, 1)).await()
                val allList = ArrayList<SessionForwardBean>()
                val list = response.data?.list
                list?.forEach {
                    // Only session types 2 and 4 are offered; all others are dropped.
                    if (it.sessionType == 4 || it.sessionType == 2 ){
                        // Selected state comes from the activity, so sessions already chosen show
                        // as checked when the list reloads.
                        val entity = SessionForwardBean(it.toImAccount,it.sessionType,it.sessionName, selectActivity?.isSelect(it.toImAccount).toSafe(),it.headImg)
                        allList.add(entity)
                    }
                }
                launchUI {
                    // Old rows are cleared first, so a reload replaces the list instead of
                    // appending to it.
                    removeAllData()
                    if (allList.isEmpty()){
                        loadEmpty()
                    }else{
                        loadList(allList)
                    }
                    onComplain()
                }

            }.onFailure {
                launchUI {
                    // A failed request shows the empty state with true, and onComplain still runs,
                    // as on success.
                    loadEmpty(true)
                    onComplain()
                }
            }
        }
    }

    override fun initViewModel() {
        mView.findViewById<LinearLayout>(R.id.normal_root).setBackgroundColor(Color.WHITE)
    }


    override fun registerAdapter(adapter: MoreAdapter) {
        // Saved so onRemove can later find and refresh rows.
        moreAdapter = adapter
        val selectActivity  =(requireActivity() as? SelectSessionActivity);
        adapter.register(SessionUserViewHolder::class.java, object : MoreClickListener() {
            override fun onItemClick(view: View, position: Int) {
                val bean = adapter.list[position]
                if (bean is SessionForwardBean) {
                    if (selectActivity != null){
                        // The activity is updated before the flag is flipped, so both always agree
                        // after a click.
                        if (bean.isSelect){
                            selectActivity.removeSelect(bean)
                            bean.isSelect = !bean.isSelect
                            refreshItem(adapter, bean)
                        }else{
                            if (selectActivity.canAdd()){
                                selectActivity.addSelect(bean)
                                bean.isSelect = !bean.isSelect
                                refreshItem(adapter, bean)
                            }else{
                                // At the limit the bean stays unselected and only a toast is
                                // shown.
                                toast("最多选择20个联系人和群组")
                            }
                        }
                    }
                }
            }
        })
    }


    var moreAdapter: MoreAdapter? = null

    override fun onRemove(any: SelectAndCreateSessionBean) {
        // Returns early if no adapter has been registered yet.
        val adapter = this.moreAdapter.let {
            it
        }?:return
        val sessionForwardBean = any.bean as? SessionForwardBean ?: return
        // Matches by equality, so any bean equal to the removed one has its check cleared.
        val find = adapter.list.find { it == sessionForwardBean }
        if (find is SessionForwardBean){
            find.isSelect = false
            refreshItem(adapter,find)
        }
    }

    override fun useLoading(): Boolean {
        return true
    }

}
