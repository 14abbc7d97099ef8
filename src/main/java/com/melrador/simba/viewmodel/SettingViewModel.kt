/*
 * Runs two network actions for a settings screen through the `http` builder, which takes a request
 * from setApi and results through onSuccess and onFailed. exitLogin ends the session on success:
 * it clears the in-memory token and the stored "login" preference, removes the push alias, opens
 * LoginActivity and finishes the other tracked activities. loadInfo reads the stored login object
 * to get the user id. It then publishes the response data to `setting`, or an exception to `e`.
 */
package com.melrador.simba.viewmodel

import android.content.Intent
import androidx.lifecycle.MutableLiveData
import com.melrador.commonlib.CommonLibInit
import com.melrador.commonlib.ex.doWithActivity
import com.melrador.commonlib.ex.toast
import com.melrador.commonlib.utils.PrefUtil
import com.melrador.push.JPushLib
import com.melrador.simba.AUTH_TOKEN
import com.melrador.simba.activity.LoginActivity
import com.melrador.simba.api.betaStore
import com.melrador.simba.api.domain.SettingInfoResponse
import com.melrador.simba.api.domain.SimBaUserIdRequest
import com.melrador.simba.api.domain.TokenRequest
import com.melrador.simba.api.simbaUserStore
import com.melrador.simba.bean.BetaLogin
import com.melrador.simba.ex.dismissLoading
import com.melrador.simba.http.http

class SettingViewModel : BaseViewModel() {
    val setting = MutableLiveData<SettingInfoResponse>()

    fun exitLogin() {
        http<Any> {
            setApi(betaStore.loginOut(TokenRequest(AUTH_TOKEN)))
            onSuccess {
                dismissLoading()
                // From here on, the cast in loadInfo finds no BetaLogin, so its request carries a
                // null user id.
                AUTH_TOKEN = ""
                PrefUtil.getInstance().putPreferencesObj("login", "")
                JPushLib.removeAlias()
                doWithActivity { activity ->
                    activity.startActivity(Intent(activity, LoginActivity::class.java))
                }
                // close every open screen except the login screen
                CommonLibInit.activityLifecycleHelper.activityStack?.forEach {
                    if (it !is LoginActivity) {
                        it.finish()
                    }
                }
            }
            // A failed logout leaves the token and the stored login untouched and only shows a
            // toast.
            onFailed {
                "退出登录失败，请重试".toast()
                dismissLoading()
            }
        }
    }

    fun loadInfo() {
        http<SettingInfoResponse> {
            // as? gives null when the stored value is missing or is not a BetaLogin, for example
            // the empty string exitLogin writes. The request is then sent with a null simbaUserId.
            val loginInfo = PrefUtil.getInstance().getPreferencesObj("login") as? BetaLogin?
            setApi(simbaUserStore.getSettingInfo(SimBaUserIdRequest(loginInfo?.simbaUserId)))
            onSuccess {
                // A response counts only when data is non-null and code equals 1. Any other code
                // goes to e, even when data is present.
                if (it?.data == null || it.code != 1) {
                    e.postValue(Exception("暂无数据"))
                } else {
                    setting.postValue(it.data)
                }
            }
            onFailed {
                e.postValue(Exception("网络错误"))
            }
        }
    }

}
