/*
 * Loads the current user's relationship list using the simbaUserId on BETA_LOGIN and publishes it
 * to `users`. Failures are posted to the inherited `e`, while a response with no data is only
 * logged.
 */
package com.melrador.simba.viewmodel

import androidx.lifecycle.MutableLiveData
import com.melrador.commonlib.utils.LogUtils
import com.melrador.simba.BETA_LOGIN
import com.melrador.simba.api.domain.SimBaUserIdRequest
import com.melrador.simba.api.simbaUserStore
import com.melrador.simba.http.http
import com.melrador.simba.viewholder.UserRelationBean

class UserRelationshipViewModel : BaseViewModel() {
    val users = MutableLiveData<ArrayList<UserRelationBean>>()

    fun loadUser() {
        // With no BETA_LOGIN or no simbaUserId, no request is made, and neither users nor e
        // changes.
        BETA_LOGIN?.simbaUserId?.let { simbaUserId ->
            http<ArrayList<UserRelationBean>> {
                setApi(simbaUserStore.getUserRelationship(SimBaUserIdRequest(simbaUserId)))
                onSuccess {
                    LogUtils.httpLog("----->" + "请求关系成功")
                    // Null data leaves users at its previous value, so observers receive no
                    // update.
                    if (it?.data != null)
                        users.postValue(it.data)
                    else {
                        LogUtils.httpLog("----->" + "请求关系为空")
                    }
                }
                onFailed {
                    // The failure value becomes the exception message and is also logged.
                    e.postValue(Exception(it))
                    LogUtils.httpLog("----->$it")
                }
            }
        }

    }
}
