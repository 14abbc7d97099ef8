/*
 * Declares four Retrofit POST endpoints on the htp-act services. Each sends its request object as
 * the body and returns a Call of BaseResponse, which the caller runs with execute or enqueue.
 */
package com.melrador.simba.api

import com.melrador.simba.api.domain.BaseResponse
import com.melrador.simba.api.domain.DingResponse
import com.melrador.simba.api.domain.InnerPositionResponse
import com.melrador.simba.api.domain.OrgListRequest
import com.melrador.simba.api.domain.TokenRequest
import com.melrador.simba.api.domain.UserIdRequest
import com.melrador.simba.api.domain.UserTenantResponse
import com.melrador.simba.bean.BetaLogin

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface HtpStore {
    @POST("htp-act-proxy/commonUser/getUserByToken")
    fun geutUserByToken(@Body request: TokenRequest): Call<BaseResponse<UserTenantResponse>>

    @POST("htp-act-proxy/dinguser/queryDingUserIdWithBetaId")
    fun queryDingUserIdWithBetaId(@Body request: UserIdRequest): Call<BaseResponse<DingResponse>>

    /**
     * Takes the same TokenRequest as geutUserByToken, but answers with a BetaLogin instead of
     * tenant data.
     */
    @POST("htp-act-cerf/front/login/changeTenant")
    fun changeTenant(@Body request: TokenRequest): Call<BaseResponse<BetaLogin>>

    @POST("htp-act-auth/organization/childOrgUser")
    fun childOrgUser(@Body request: OrgListRequest): Call<BaseResponse<InnerPositionResponse>>
}
