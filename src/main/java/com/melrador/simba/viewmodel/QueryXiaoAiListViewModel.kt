/*
 * View model that loads a page of list entries and assigns one through simbaUserStore, publishing
 * results through LiveData. loadDate posts the list from the returned page to date. assignXiaoAi
 * runs only when the response code is 1. It posts the response to xiaoAi, deletes locally stored
 * messages between the customer and the logged-in user, then finishes every stacked activity that
 * is not a MainActivity. If either request fails, a new Exception is posted to e.
 */
package com.melrador.simba.viewmodel

import androidx.lifecycle.MutableLiveData
import com.melrador.commonlib.CommonLibInit
import com.melrador.commonlib.ex.toast
import com.melrador.commonlib.utils.PrefUtil
import com.melrador.imcore.db.IMDataBase
import com.melrador.simba.activity.MainActivity
import com.melrador.simba.api.domain.AssignRequest
import com.melrador.simba.api.domain.BaseResponse
import com.melrador.simba.api.domain.QueryXiaoAiListRequest
import com.melrador.simba.api.domain.QueryXiaoAiListResponse
import com.melrador.simba.api.simbaUserStore
import com.melrador.simba.bean.BetaLogin
import com.melrador.simba.http.http
import com.melrador.simba.api.domain.Pageable

class QueryXiaoAiListViewModel : BaseViewModel() {
    val date = MutableLiveData<ArrayList<QueryXiaoAiListResponse>>()
    val xiaoAi = MutableLiveData<BaseResponse<Any>>()
    fun loadDate(bean: QueryXiaoAiListRequest) {
        http<Pageable<QueryXiaoAiListResponse>>(this) {
            api = simbaUserStore.queryXiaoAiList(bean)
            onSuccess {
                // Posts null when the response or its data is missing, because the safe-call chain
                // ends in null.
                date.postValue(it?.data?.list)
            }
            onFailed {
                e.postValue(Exception())
            }
        }
    }
    fun assignXiaoAi(bean: AssignRequest) {
        http<Any>(this) {
            api = simbaUserStore.assignXiaoAi(bean)
            onSuccess {
                // Only code 1 counts as success; any other code shows the server's msg instead.
                if (it?.code == 1) {
                    "分配成功".toast()
                    xiaoAi.postValue(it)
                    // Reads the saved "login" preference; if it is absent or not a BetaLogin, the
                    // message deletion is skipped.
                    val login = PrefUtil.getInstance()
                        .getPreferencesObj("login") as? BetaLogin
                    if (login != null){
                        // Takes the customer id from the request and the logged-in user's
                        // simbaUserId from a second read of the same preference.
                        IMDataBase.deleteUserMessage(bean.customerSimbaUserId, (PrefUtil.getInstance()
                            .getPreferencesObj("login") as BetaLogin).simbaUserId)
                    }
                    // Exceptions while finishing activities are caught and printed, so the posted
                    // value and the deletion above still stand.
                    try {
                        // Close every open screen except the main one
                        CommonLibInit.activityLifecycleHelper.activityStack?.forEach { activity ->
                            if (activity !is MainActivity) {
                                activity.finish()
                            }
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    // A null msg shows nothing.
                    it?.msg?.let { it.toast() }
                }
            }
            onFailed {
                e.postValue(Exception())
            }
        }
    }
}
