/*
 * Searches chat sessions by text and pages through the results. fetchChatSession starts a new
 * result set and publishes it through sessions, but only when the response code is 1. refresh
 * builds on whatever sessions currently holds, asks for the next page, and hands the new items to
 * its callback. Both methods insert received entities at the front of data.messages.
 */
package com.melrador.simba.viewmodel

import androidx.lifecycle.MutableLiveData
import com.melrador.commonlib.ex.toast
import com.melrador.simba.MainApplication
import com.melrador.simba.api.chatStore
import com.melrador.simba.api.domain.ChatSessionQueryRequest
import com.melrador.simba.greendao.ChatSessionEntity
import com.melrador.simba.http.http
import com.melrador.simba.viewmodel.data.ChatSessionData
import kotlinx.coroutines.launch
import com.melrador.simba.api.domain.Pageable

class SessionSearchViewModel : BaseViewModel() {
    val sessions = MutableLiveData<ChatSessionData>()
    /**
     * 获取聊天会话列表
     */
    fun fetchChatSession(text: String) {
        // A fresh object on each search drops earlier results; an unset pageNo or pageSize falls
        // back to 1 and 20.
        val data = ChatSessionData()
        launch {
            val request = with(ChatSessionQueryRequest()) {
                searchText = text
                current = data.pageNo ?: 1
                size = data.pageSize ?: 20
                this
            }
            http<Pageable<ChatSessionEntity>>(this) {
                api = chatStore.getSession(request)
                onSuccess {
                    if (it?.code== 1) {
                        var messages= mutableListOf<ChatSessionEntity>()
                        data.pageTotal = it.data?.totalPage ?: 1
                        data.pageNo = it.data?.pageNo ?: 1
                        it.data?.list?.forEach { message ->
                            message.__setDaoSession(MainApplication.instance.daoSession)
                            messages.add(message)
                        }
                        data.messages.addAll(0, messages)
                        // postValue is used so that publishing works from a non-main thread.
                        sessions.postValue(data)
                    }
                }
            }
        }
    }

    /**
     * 加载更多聊天会话
     */
    fun refresh(q:String, callback: (List<*>?) -> Unit) {
        val data = sessions.value ?: ChatSessionData()
        // A null pageNo is treated as 0, so the first request asks for page 1.
        with(data){ pageNo = pageNo ?: 0 }
        launch {
            val request = with(ChatSessionQueryRequest()) {
                current = data.pageNo?.plus(1)
                size = data.pageSize
                searchText=q
                this
            }
            // A pageTotal of -1 skips this check. Otherwise, with pageTotal 3 and pageNo 3,
            // current becomes 4, which exceeds 3, so the callback gets null.
            if (-1 != data.pageTotal && data.pageTotal < request.current!!) {
                toast("暂无更多数据")
                callback(null)
                return@launch
            }
            http<Pageable<ChatSessionEntity>>(this) {
                api = chatStore.getSession(request)

                onSuccess { bean ->
                    val messages = ArrayList<ChatSessionEntity>()
                    data.pageTotal = bean?.data?.totalPage ?: 1
                    data.pageNo = bean?.data?.pageNo ?: 1
                    bean?.data?.list?.forEach { message ->
                        messages.add(message)
                    }
                    // New items go before existing ones.
                    data.messages.addAll(0, messages)
                    callback(messages)
                }
                // A failure also reports null to the callback.
                onFailed { callback(null) }
            }
        }
    }
}
