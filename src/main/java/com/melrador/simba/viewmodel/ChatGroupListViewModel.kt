/*
 * Fetches the user's chat groups into observable LiveData, and creates a chat session between two
 * IM accounts, stores it locally and reports the outcome to a callback. Both requests run in
 * coroutines started with launch and go through the http builder: setApi supplies the call and
 * onSuccess handles the reply. A response code of 1 counts as success.
 */
package com.melrador.simba.viewmodel

import androidx.lifecycle.MutableLiveData
import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.ex.toast
import com.melrador.im.db.MsgDateBase
import com.melrador.simba.api.chatStore
import com.melrador.simba.api.domain.ChatSessionNewRequest
import com.melrador.simba.api.domain.ChatSessionResponse
import com.melrador.simba.api.simbaUserStore
import com.melrador.simba.bean.ChatGroup
import com.melrador.simba.http.http
import kotlinx.coroutines.launch
import com.melrador.simba.greendao.ChatSessionEntity

/**
 * 群组列表
 */
class ChatGroupListViewModel : BaseViewModel() {
    /**
     * Posted only when the reply has code 1, so a failed load keeps the previous list.
     */
    val groups = MutableLiveData<List<ChatGroup>>()

    fun loadGroups() {
        //群聊session
        launch {
            http<List<ChatGroup>> {
                setApi(simbaUserStore.chatGroup())
                onSuccess {
                    if(it?.code == 1) {
                        groups.postValue(it.data)
                    }
                }
            }
        }
    }

    fun createGroup(fromImAccount: String, toImAccount: String?, call: (ChatSessionResponse?) -> Unit) {
        val request = ChatSessionNewRequest(
            fromImAccount,
            toImAccount.toSafe()
        )
        launch {
            http<ChatSessionResponse, ChatSessionEntity> {
                setApi(chatStore.createSession(request))
                onSuccess {
                    if (it?.code == 1) {
                        // The session is inserted before call runs below.
                        it.data?.also { MsgDateBase.insertOneSession(it) }
                    } else {
                        // Any other code shows the server message as a toast; a null message shows
                        // nothing.
                        it?.msg?.toast()
                    }
                    // The caller gets null both for a non-1 code and for a missing response.
                    call(if (it?.code == 1) it else null )
                }
            }
        }
    }
}
