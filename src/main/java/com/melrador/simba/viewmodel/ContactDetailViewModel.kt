/*
 * Backs a contact detail screen by sending requests and posting each result into its own LiveData
 * for observers. load starts three independent requests: the contact lookup, the AI-point detail
 * and the AI-point list. Failed requests post a new, empty Exception into the inherited e. Orders,
 * remarks and chat-session creation are separate calls. The stored login supplies the sender id
 * for remarks, and a newly created session is saved locally before the caller is told of it.
 */
package com.melrador.simba.viewmodel

import androidx.lifecycle.MutableLiveData
import com.melrador.commonlib.ex.sendPost
import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.ex.toast
import com.melrador.commonlib.utils.LogUtils
import com.melrador.commonlib.utils.PrefUtil
import com.melrador.simba.MainApplication
import com.melrador.simba.api.aladdinStore
import com.melrador.simba.api.chatStore
import com.melrador.simba.api.customerStore
import com.melrador.simba.api.simbaUserStore
import com.melrador.simba.api.domain.ChatSessionNewRequest
import com.melrador.simba.api.domain.ChatSessionResponse
import com.melrador.simba.api.domain.ContactTagRequest
import com.melrador.simba.api.domain.FamilyBindRefresh
import com.melrador.simba.api.domain.OrderListResponse
import com.melrador.simba.api.domain.OrderRequest
import com.melrador.simba.api.domain.QueryAjbDetailInfoRequest
import com.melrador.simba.api.domain.QueryAjbDetailInfoResponse
import com.melrador.simba.api.domain.QueryAjbItem
import com.melrador.simba.api.domain.QueryAjbListRequest
import com.melrador.simba.api.domain.RemarkRequest
import com.melrador.simba.api.domain.UserRefresh
import com.melrador.simba.bean.BetaLogin
import com.melrador.simba.greendao.ContactUser
import com.melrador.simba.http.http
import com.melrador.simba.repository.ChatSessionRepository
import kotlinx.coroutines.launch
import com.melrador.simba.greendao.ChatSessionEntity
import com.melrador.simba.api.domain.Pageable

class ContactDetailViewModel : BaseViewModel() {
    val mUserDetail = MutableLiveData<ContactUser>()
    val mAjbDetail = MutableLiveData<QueryAjbDetailInfoResponse>()
    val mQueryAjbItems = MutableLiveData<ArrayList<QueryAjbItem>>()
    val orderList = MutableLiveData<OrderListResponse>()
    /**
     * This is read and cast once, when the view model is constructed, so construction fails unless
     * the "login" preference yields a BetaLogin.
     */
    private val simbaUser = PrefUtil.getInstance().getPreferencesObj("login") as BetaLogin
    private val chatSessionRepository = ChatSessionRepository()
    /**
     * The id is wrapped in a one-element simbaIds list, and only the first contact returned is
     * posted.
     */
    fun load(customerSimbaUserId: Long) {
        val ids = arrayListOf<Long>()
        ids.add(customerSimbaUserId)
        val data = ContactTagRequest(simbaIds = ids)
        launch {
            http<Pageable<ContactUser>> {
                setApi(simbaUserStore.getContactByTag(data))
                onSuccess {
                    // A null or empty list posts nothing, so observers keep whatever mUserDetail
                    // held before.
                    if (!it?.data?.list.isNullOrEmpty()) {
                        val user = it?.data?.list?.first()
                        mUserDetail.postValue(user)
                    }
                }
                onFailed {
                    e.postValue(java.lang.Exception())
                }
            }
        }
        // These start straight away rather than after the contact lookup, so the three responses
        // may arrive in any order.
        loadAiPoint(customerSimbaUserId)
        loadAiPointList(customerSimbaUserId)
    }

    /**
     * A null id sends no request and leaves mAjbDetail unchanged; loadAiPointList treats null the
     * same way.
     */
    fun loadAiPoint(id: Long?) {
        id?.let {
            val data = QueryAjbDetailInfoRequest(it)
            launch {
                http<QueryAjbDetailInfoResponse> {
                    setApi(customerStore.queryAjbDetailInfo(data))
                    onSuccess { mAjbDetail.postValue(it?.data) }
                    onFailed { e.postValue(java.lang.Exception()) }
                }
            }
        }
    }

    fun loadAiPointList(id: Long?) {
        id?.let {
            val data = QueryAjbListRequest(it)
            launch {
                http<ArrayList<QueryAjbItem>> {
                    setApi(customerStore.queryAjbList(data))
                    onSuccess { mQueryAjbItems.postValue(it?.data) }
                    onFailed { e.postValue(java.lang.Exception()) }
                }
            }
        }
    }

    /**
     * Unlike the AI-point loaders, a null id is not skipped; it is passed into OrderRequest as
     * userId.
     */
    fun loadOrder(id: Long?) {
        http<OrderListResponse> {
            setApi(aladdinStore.queryCustomer(OrderRequest(userId = id)))
            onSuccess {
                orderList.postValue(it?.data)
            }
            onFailed {
                e.postValue(java.lang.Exception())
            }
        }
    }

    /**
     * No onFailed is set here, so a failed request gives no feedback through e.
     */
    fun setRemark(remark: String?, toUserID: String?) {
        http<Any> {
            setApi(
                simbaUserStore.remarkCustom(
                    RemarkRequest(simbaUser.simbaUserId, toUserID, remark)
                )
            )
            // Only an empty string counts as cleared; a null remark sends UserRefresh alone.
            onSuccess {
                UserRefresh().sendPost()
                // a cleared remark also refreshes the family bindings
                if (remark != null && remark.isEmpty()) {
                    FamilyBindRefresh().sendPost()
                }
            }
        }
    }

    fun createPersonSession(sessionType: Int, fromImAccount: String, toImAccount: String?, call: (resp: ChatSessionResponse?) -> Unit) {
        // toSafe converts toImAccount before it goes into the request.
        val data = ChatSessionNewRequest(fromImAccount, toImAccount.toSafe())
        launch {
            http<ChatSessionResponse, ChatSessionEntity> {
                setApi(chatStore.createSession(data))
                onSuccess {
                    // A code of 1 is treated as success; any other code shows the response msg as
                    // a toast instead of storing anything.
                    if (1 == it?.code) {
                        it?.data?.let { session ->
                            session.__setDaoSession(MainApplication.instance.daoSession)
                            chatSessionRepository.addSession(session)
                        }
                    } else {
                        it?.msg?.toast()
                    }
                    // The caller receives the response only for code 1 and null otherwise, so a
                    // non-null argument means the session was created.
                    call(if (1 == it?.code) it else null)
                }
                // On a failed request only a log line is written and call is never invoked.
                onFailed {
                    LogUtils.httpLog("----->fail")
                }
            }
        }
    }
}
