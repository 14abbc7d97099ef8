/*
 * Shows a paged list of search results for the query text and lets the user assign a chosen entry
 * to the id passed in the arguments. initViewModel puts the query into the shared request bean and
 * subscribes to the view model's list, assignment and error results. loadDate then sets the page
 * on that same bean before each fetch. A click builds an AssignRequest and keeps it, so that a
 * failed result can offer to send it again. A success records a tracking event and posts
 * OnAssignXiaoAi on the main thread.
 */
package com.melrador.simba.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.melrador.commonlib.ex.sendPost
import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.ex.toast
import com.melrador.commonlib.utils.LogUtils
import com.melrador.simba.api.domain.AssignRequest
import com.melrador.simba.api.domain.OnAssignXiaoAi
import com.melrador.simba.api.domain.QueryXiaoAiListRequest
import com.melrador.simba.api.domain.QueryXiaoAiListResponse
import com.melrador.simba.ex.dismissLoading
import com.melrador.simba.ex.showLoading
import com.melrador.simba.greendao.sql.ContactUserDaoSql
import com.melrador.simba.tracker.setEventCustomId
import com.melrador.simba.tracker.setEventCustomName
import com.melrador.simba.viewholder.XiaoAiAssignViewHolder
import com.melrador.simba.viewmodel.QueryXiaoAiListViewModel
import com.melrador.simba.widget.NormalDialog
import com.werb.library.MoreAdapter
import com.werb.library.action.MoreClickListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SearchXiaoAiFragment() : NormalRvFragment() {

    // The values live in the arguments, which the system keeps when it makes the fragment again
    // after a rotation or a restored process.
    constructor(text: String, id: String) : this() {
        arguments = Bundle().apply {
            putString("text", text)
            putString("id", id)
        }
    }

    val text: String get() = arguments?.getString("text").toSafe()
    val id: String get() = arguments?.getString("id").toSafe()

    lateinit var model: QueryXiaoAiListViewModel
    /**
     * One request object serves every page load: queryStr is set once in initViewModel, and only
     * pageNo changes per call.
     */
    val bean = QueryXiaoAiListRequest()

    /**
     * Holds the most recently clicked request, so a newer click replaces it and the retry dialog
     * resends that one.
     */
    var assignRequest: AssignRequest? = null

    override fun loadDate(){
        // The page number comes from the base class's currentPage, so paging state lives there
        // rather than here.
        bean.pageNo = currentPage
        model.loadDate(bean)
    }

    override fun initViewModel() {
        LogUtils.httpLog("----->init initViewModel")
        bean.queryStr = text
        // The provider is scoped to this fragment, so the same view model and its observed results
        // survive configuration changes.
        model = ViewModelProviders.of(this).get(QueryXiaoAiListViewModel::class.java)

        model.date.observe(this, Observer {
            // Both a null and an empty list show the empty state instead of loading rows.
            if (it.isNullOrEmpty()) {
                loadEmpty()
            }else {
                loadList(it)
            }
        })

        model.xiaoAi.observe(this, Observer {
            // Hides the loading shown on click, whichever way the assignment turned out.
            dismissLoading()
            // Any code other than 1 is treated as a failure.
            if (it.code!= 1) {
                if (assignRequest!=null) {
                    NormalDialog.showDialog("分配失败，是否重试", ok = "重试", onSuccess = {
                        model.assignXiaoAi(assignRequest!!)
                    })
                } else {
                    toast("分配失败")
                }
            } else {
                // The posted id comes from the stored request, so it reflects the latest click.
                // Record the assignment for tracking off the main thread, reading the contact
                // before OnAssignXiaoAi deletes it, then post the event
                val request = assignRequest
                launch(Dispatchers.IO) {
                    request?.run {
                        customerSimbaUserId?.also {
                            setEventCustomId(it.toSafe())
                            val user = ContactUserDaoSql.findOne(it)
                            setEventCustomName(user?.displayName.toSafe())
                            trackerClickEventBase("分配", "分配成功")
                        }
                    }
                    withContext(Dispatchers.Main) {
                        sendPost(OnAssignXiaoAi(request?.customerSimbaUserId))
                    }
                }
            }
        })

        // Every error emission is reported through onError with true.
        model.e.observe(this, Observer {
            onError(true)
        })
    }

    override fun registerAdapter(adapter: MoreAdapter) {
        adapter.register(XiaoAiAssignViewHolder::class.java,object : MoreClickListener() {
            override fun onItemClick(view: View, position: Int) {
                // This local bean is the clicked list item and hides the request field of the same
                // name.
                val bean = adapter.list[position]
                if (bean is QueryXiaoAiListResponse) {
                    // The request pairs the item's simbaUserId, as a string, with the fragment's
                    // id argument.
                    assignRequest = AssignRequest(bean.simbaUserId.toSafe().toString(), id)
                    showLoading()
                    model.assignXiaoAi(assignRequest!!)
                }
            }
        })

    }

}
