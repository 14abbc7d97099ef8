/*
 * Fetches the logged-in user's base info and publishes it through liveData, taking the user id
 * from the stored "login" preference object and posting an exception to e when the call fails or
 * returns no data.
 */
package com.melrador.simba.viewmodel

import androidx.lifecycle.MutableLiveData
import com.melrador.commonlib.utils.PrefUtil
import com.melrador.simba.api.domain.BaseInfoResponse
import com.melrador.simba.api.domain.SimBaUserIdRequest
import com.melrador.simba.api.simbaUserStore
import com.melrador.simba.bean.BetaLogin
import com.melrador.simba.http.http

/**
 * 功能描述: SelfViewModel
 **/
class SelfViewModel : BaseViewModel() {
    val liveData = MutableLiveData<BaseInfoResponse>()

    fun loadData() {
        http<BaseInfoResponse>(this) {
            // If the preference is absent or not a BetaLogin, the request still goes out with a
            // null user id.
            val login = PrefUtil.instance.getPreferencesObj("login") as? BetaLogin
            api = simbaUserStore.getBaseInfo(SimBaUserIdRequest(login?.simbaUserId))
            onSuccess { response ->
                if (response?.data != null) {
                    liveData.postValue(response.data)
                } else {
                    e.postValue(Exception("无数据"))
                }
            }
            onFailed {
                e.postValue(Exception("无数据"))
            }
        }
    }
}
