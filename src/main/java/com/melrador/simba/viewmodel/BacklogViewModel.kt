/*
 * Syncs the logged-in user's backlog data with a remote store and reports it through LiveData,
 * posted events and a local database. loadUser publishes the contact list to users and posts the
 * undone total in an OnMainCount. loadAllBacklog pages through all messages 900 at a time, storing
 * each page on the IO dispatcher before requesting the next. updateAllBacklog sends a bulk
 * operation and, when the server answers with code 1, mirrors it into local rows and then posts
 * refresh events.
 */
package com.melrador.simba.viewmodel

import androidx.lifecycle.MutableLiveData
import com.melrador.commonlib.ex.sendPost
import com.melrador.commonlib.ex.toast
import com.melrador.commonlib.utils.TimeIntervalUtil
import com.melrador.simba.BETA_LOGIN
import com.melrador.simba.api.backlogStore
import com.melrador.simba.api.domain.AllBacklogMsgRequest
import com.melrador.simba.api.domain.BacklogDetailRefresh
import com.melrador.simba.api.domain.BacklogMsgOperateRequest
import com.melrador.simba.api.domain.BacklogRefresh
import com.melrador.simba.api.domain.BacklogUserRequest
import com.melrador.simba.api.domain.OnMainCount
import com.melrador.simba.greendao.sql.BacklogMsgDaoSql
import com.melrador.simba.http.http
import com.melrador.simba.repository.BacklogMsgRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber
import com.melrador.simba.bean.BacklogMsgInfo
import com.melrador.simba.bean.BacklogUserResponse
import com.melrador.simba.api.domain.Pageable

class BacklogViewModel : BaseViewModel() {

    /**
     * Receives the response data object, or null when the response had none, so observers must
     * handle both.
     */
    val users: MutableLiveData<Any> = MutableLiveData<Any>()

    internal val backlogMsgRepository = BacklogMsgRepository()

    fun loadUser() {
        BETA_LOGIN?.simbaUserId?.let {
            http<BacklogUserResponse>(this) {
                api = backlogStore.getBacklogUserList(BacklogUserRequest(it))

                onSuccess {
                    Timber.d("--- [${this@http.javaClass.simpleName}] ---请求待办联系人列表成功")
                    if (it?.data != null) {
                        users.postValue(it.data)
                        // Clamps the total to zero or more. For example, null or -2 gives 0, while
                        // 4 stays 4.
                        val undoAmountCount = if (it.data?.totalUndoAmount != null && it.data?.totalUndoAmount!! > 0) it.data?.totalUndoAmount!! else 0
                        OnMainCount(5, null, undoAmountCount).sendPost()
                    } else {
                        users.postValue(null)
                        // Posts zero on an empty response so a count shown from an earlier call
                        // does not linger.
                        OnMainCount(5, null, 0).sendPost()
                        Timber.d("--- [${this@http.javaClass.simpleName}] ---请求待办联系人列表为空")
                    }
                }
                onFailed {
                    Timber.d("--- [${this@http.javaClass.simpleName}] ---请求待办联系人列表出错$it")
                    // Failures reach observers through the inherited e LiveData. loadAllBacklog
                    // reports its failures only to the log.
                    e.postValue(Exception(it))
                }
            }
        }
    }

    fun loadAllBacklog(pageNo: Int) {
        BETA_LOGIN?.simbaUserId?.let {
            http<Pageable<BacklogMsgInfo>>(this) {
                api = backlogStore.getAllBacklogMsgDetailList(AllBacklogMsgRequest(it, pageNo, 900))

                onSuccess {
                    Timber.d("--- [${this@http.javaClass.simpleName}] ---同步所有待办消息成功")
                    if (it?.data != null && it.data?.list!!.size > 0) {
                        // Inserting before the next request means pages are written in order. With
                        // totalPage 3 and pageNo 1, pages 2 and 3 follow, and recursion stops once
                        // pageNo reaches totalPage.
                        launch(Dispatchers.IO) {
                            backlogMsgRepository.insert(it.data?.list)

                            if (it.data?.totalPage!! > pageNo) {
                                loadAllBacklog(pageNo + 1)
                            }
                        }
                    } else {
                        Timber.d("--- [${this@http.javaClass.simpleName}] ---同步所有待办消息为空")
                    }
                }
                onFailed {
                    Timber.d("--- [${this@http.javaClass.simpleName}] ---同步所有待办消息出错$it")
                }
            }
        }
    }

    fun updateAllBacklog(customerSimbaUserId: String?, operateType: Int) {
        // When keepReOperate returns false, the request is dropped without any message.
        if (TimeIntervalUtil.keepReOperate()) {
            http<Any>(this) {
                val request = BacklogMsgOperateRequest(
                        BETA_LOGIN?.simbaUserId,
                        customerSimbaUserId,
                        operateType = operateType
                )
                api = backlogStore.updateAllBacklog(request)

                onSuccess {
                    // Only code 1 counts as success. Any other response shows the server's msg
                    // instead.
                    if (null != it?.code && 1 == it.code) {
                        launch(Dispatchers.IO) {
                            // Type 1 marks the customer's local rows done and type 3 marks them
                            // undone. Other types leave rows unchanged but still toast and
                            // refresh.
                            when (operateType) {
                                1 -> {
                                    customerSimbaUserId?.let { id -> BacklogMsgDaoSql.updateIsDoneByCustomerSimbaId(1, id) }
                                }
                                3 -> {
                                    customerSimbaUserId?.let { id -> BacklogMsgDaoSql.updateIsDoneByCustomerSimbaId(0, id) }
                                }
                                else -> {
                                }
                            }
                            "操作成功！".toast()
                            // Both events are posted after the local update, so listeners that
                            // reread the database see the new state.
                            BacklogDetailRefresh().sendPost()
                            BacklogRefresh().sendPost()
                        }
                    } else {
                        it?.msg?.toast()
                    }
                }
            }
        }
    }

}
