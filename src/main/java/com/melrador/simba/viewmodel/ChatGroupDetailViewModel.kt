/*
 * Fetches the members of one chat group through the http request helper and publishes the returned
 * list in the member LiveData.
 */
package com.melrador.simba.viewmodel

import androidx.lifecycle.MutableLiveData
import com.melrador.commonlib.utils.LogUtils
import com.melrador.simba.BETA_LOGIN
import com.melrador.simba.api.domain.BaseResponse
import com.melrador.simba.api.domain.ChatGroupMemberQueryRequest
import com.melrador.simba.api.simbaUserStore
import com.melrador.simba.bean.ChatGroupMember
import com.melrador.simba.http.http
import kotlinx.coroutines.launch

class ChatGroupDetailViewModel : BaseViewModel() {

    val member = MutableLiveData<List<ChatGroupMember>>()

    fun loadMember(wechatGroupId:String){
        val request = ChatGroupMemberQueryRequest().apply {
            // The safe call leaves simbaUserId null when BETA_LOGIN is null.
            simbaUserId = BETA_LOGIN?.simbaUserId
            this.wechatGroupId = wechatGroupId
        }
        launch {
            http<List<ChatGroupMember>> (this) {
                api = simbaUserStore.getGroupMember(request)
                onSuccess { response ->
                    val code = response?.code
                    // Only a code of exactly 1 publishes data, so a missing or other code leaves
                    // member unchanged.
                    if (null != code &&  1 == code) {
                        // postValue hands the list to the main thread, so it works from whatever
                        // thread this coroutine runs on.
                        member.postValue(response?.data)
                    }
                }
                onFailed{
                    LogUtils.httpLog("----->")
                }
            }
        }
    }
}
