/*
 * Loads the project building list for the logged-in user and posts it to liveData. The user id
 * comes from the login object stored in preferences. A failed request posts an exception to e
 * instead.
 */
package com.melrador.simba.viewmodel

import androidx.lifecycle.MutableLiveData
import com.melrador.commonlib.utils.PrefUtil
import com.melrador.simba.api.domain.BaseInfoResponse
import com.melrador.simba.api.domain.SimBaUserIdRequest
import com.melrador.simba.api.simbaUserStore
import com.melrador.simba.bean.BetaLogin
import com.melrador.simba.http.http

class ContactProjectListViewModel : BaseViewModel() {
    val liveData = MutableLiveData<ArrayList<BaseInfoResponse.BuildingInfo>>()

    fun loadData() {
        http<ArrayList<BaseInfoResponse.BuildingInfo>> {
            // If nothing is stored under "login" or it is not a BetaLogin, the safe cast gives
            // null and the request carries a null id.
            val betaLogin: BetaLogin? =
                PrefUtil.getInstance().getPreferencesObj("login") as? BetaLogin
            setApi(simbaUserStore.getProjectList(SimBaUserIdRequest(betaLogin?.simbaUserId)))
            // The data is posted without checking the response code, so observers may receive
            // null.
            onSuccess{ liveData.postValue(it?.data) }
            onFailed { e.postValue(Exception("无数据")) }
        }
    }
}
