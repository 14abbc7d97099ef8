/*
 * Declares the login, SMS-code and logout calls, routed through betaStore on BETA_GW_HOST. login
 * and faceLogin both return a BetaLogin payload, and loginOut posts a TokenRequest.
 */
package com.melrador.simba.api

import com.melrador.simba.api.domain.BaseResponse
import com.melrador.simba.api.domain.BetaFaceLoginRequest
import com.melrador.simba.api.domain.BetaLoginRequest
import com.melrador.simba.api.domain.SendSMSRequest
import com.melrador.simba.api.domain.TokenRequest
import com.melrador.simba.bean.BetaLogin

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface BetaStore {

    /**
     * 登录
     */
    @POST("htp-act-cerf/front/login/platformLogin")
    fun login(@Body request: BetaLoginRequest): Call<BaseResponse<BetaLogin>>

    /**
     * 发送验证码
     */
    @POST("htp-act-cerf/verification/sendSmsCode")
    fun sendSmsCode(@Body request: SendSMSRequest): Call<BaseResponse<Any>>

    /**
     * 无用了 接口先保留
     */
    @Deprecated("无用了 接口先保留")
    @POST("simba-user/login/faceLogin")
    fun faceLogin(@Body body: BetaFaceLoginRequest): Call<BaseResponse<BetaLogin>>

    /**
     * 登出
     */
    @POST("htp-act-cerf/front/login/loginOut")
    fun loginOut(@Body body: TokenRequest): Call<BaseResponse<Any>>
}
