/*
 * Performs a login request as a suspending call and, on success, fills global session state. The
 * login response is checked, the token stored, and the current user's details fetched and merged
 * into the login bean. The IM connection, the persisted preference entry and the push alias are
 * set after that. Any failure along the way, including a rejected response, becomes a thrown
 * exception. That exception resets the token, clears the IM login packet, disconnects the IM
 * service and is handed back to the suspended caller.
 */
package com.melrador.simba.viewmodel

import com.melrador.commonlib.ex.isNotNull
import com.melrador.commonlib.ex.isNull
import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.utils.LogUtils
import com.melrador.commonlib.utils.PrefUtil
import com.melrador.imcore.IMClient
import com.melrador.imcore.IMConnect
import com.melrador.push.JPushLib
import com.melrador.simba.AUTH_TOKEN
import com.melrador.simba.BETA_LOGIN
import com.melrador.simba.USE_ENV
import com.melrador.simba.api.domain.BaseResponse
import com.melrador.simba.api.domain.UserIdRequest
import com.melrador.simba.api.simbaUserStore
import com.melrador.simba.bean.BetaLogin
import com.melrador.simba.ex.launchUI
import com.melrador.simba.exctption.LoginException
import com.melrador.simba.service.ImChatManager
import kotlinx.coroutines.suspendCancellableCoroutine
import retrofit2.Call
import retrofit2.await
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class LoginViewModel : BaseViewModel() {

    /**
     * Suspends until the launched block resumes the continuation, so callers get either Unit or
     * the thrown exception. With clearToken false the existing AUTH_TOKEN is left in place while
     * the request runs.
     */
    suspend fun login(call: Call<BaseResponse<BetaLogin>>, clearToken: Boolean = true) =
        suspendCancellableCoroutine<Unit> {
            launchUI {
                try {
                    // Earlier login state is wiped before the request, so a failed attempt leaves
                    // no previous bean in the preferences or in BETA_LOGIN.
                    PrefUtil.getInstance().putPreferencesObj(
                        "login",
                        ""
                    )
                    BETA_LOGIN = null
                    if (clearToken) {
                        AUTH_TOKEN = ""
                    }

                    val response = call.await()
                    val betaLoginBean = response.data
                    val tenantBean = betaLoginBean?.tenant
                    val userIdString = betaLoginBean?.userId
                    val authToken = betaLoginBean?.token

                    // Needs code 1, a tenant with an id, a non-empty user id and a token that
                    // passes the isNull check. If any of these is missing, the else branch throws
                    // just as it does for a server rejection.
                    if (
                        response.code == 1 &&
                        betaLoginBean != null &&
                        tenantBean != null &&
                        tenantBean.tenantId != null &&
                        userIdString != null &&
                        userIdString.isNotEmpty() &&
                        !authToken.isNull()
                    ) {
                        // The token is stored before the user-detail call and is cleared again in
                        // the catch block if that call or anything after it fails.
                        AUTH_TOKEN = authToken
                        //登录后获取用户详情
                        val userInfoResult = simbaUserStore.getCurrentUserDetail(
                            UserIdRequest(userIdString)
                        ).await()

                        // A detail response counts only with code 1 and non-null data. Otherwise
                        // its msg, or the generic message, becomes the LoginException.
                        if (userInfoResult.code == 1 && userInfoResult.data != null) {
                            val userDetailsBean = userInfoResult.data
                            betaLoginBean.organizations = userDetailsBean!!.organizations
                            betaLoginBean.position = userDetailsBean.position
                            betaLoginBean.simbaUserId = userDetailsBean.simbaId
                            betaLoginBean.userName = userDetailsBean.userNameZh
                            // A missing simbaId aborts the login even though the detail request
                            // succeeded, so BETA_LOGIN is only published for users with that id.
                            if (betaLoginBean.simbaUserId == null) {
                                throw LoginException("账号不存在，请联系管理员开通账号")
                            }
                            // Assigned before the IM login, which reads its ids from this merged
                            // bean.
                            BETA_LOGIN = betaLoginBean

                            //连接IM
                            ImChatManager.getInstance().login(
                                BETA_LOGIN?.simbaUserId.toSafe(),
                                BETA_LOGIN?.tenant?.tenantId.toSafe(),
                                AUTH_TOKEN.toSafe()
                            )

                            // The merged bean replaces the entry cleared at the start.
                            PrefUtil.getInstance().putPreferencesObj(
                                "login",
                                betaLoginBean
                            )

                            JPushLib.addAlias(betaLoginBean.simbaUserId.toSafe(), USE_ENV.name)

                        } else {
                            if (userInfoResult.msg.isNotNull()) {
                                throw LoginException(userInfoResult.msg)
                            } else {
                                throw LoginException("登录失败，请重试")
                            }
                        }
                    } else {
                        LogUtils.httpLog("----->plat login fail ${response.msg}")
                        if (response.msg.isNotNull()) {
                            throw LoginException(response.msg)
                        } else {
                            throw LoginException("登录失败，请重试")
                        }
                    }
                    // Reached only when nothing was thrown, since every rejection path throws
                    // instead.
                    it.resume(Unit)
                } catch (e: Throwable) {
                    // Any throwable, including network errors from await, is undone here. The
                    // token is reset and IM is disconnected, even if the IM login had not run yet,
                    // before the exception is passed to the caller.
                    AUTH_TOKEN = ""
                    IMClient.setLoginPacket(null)
                    IMConnect.getInstance().disConnectService()
                    it.resumeWithException(e)
                }
            }
        }

}
