/*
 * Declares the Retrofit POST endpoints of the simba-user service. They cover tenants, customers,
 * colleagues and partners, chat groups, the address book, settings, assignment and remarks, chat
 * recommendations and yearly bills. Each method maps one path to one typed BaseResponse. All but
 * getBetaInfo return a Call for execute or enqueue, while getBetaInfo suspends and returns the
 * body. Every endpoint except getUserDetail sends a request object as the body, and several
 * default it to an empty Any so callers can pass nothing.
 */
package com.melrador.simba.api

import com.melrador.simba.api.domain.AssignRequest
import com.melrador.simba.api.domain.BaseInfoResponse
import com.melrador.simba.api.domain.BaseResponse
import com.melrador.simba.api.domain.BetaRequest
import com.melrador.simba.api.domain.BetaUserInfoResponse
import com.melrador.simba.api.domain.CategoryTreeQueryResponse
import com.melrador.simba.api.domain.ChatGroupMemberQueryRequest
import com.melrador.simba.api.domain.ContactSyncResponse
import com.melrador.simba.api.domain.ContactTagRequest
import com.melrador.simba.api.domain.CustomerIdRequest
import com.melrador.simba.api.domain.CustomerIdResponse
import com.melrador.simba.api.domain.InnerUserDetail
import com.melrador.simba.api.domain.OuterContactResponse
import com.melrador.simba.api.domain.Pageable
import com.melrador.simba.api.domain.QueryXiaoAiListRequest
import com.melrador.simba.api.domain.QueryXiaoAiListResponse
import com.melrador.simba.api.domain.RecentRecommendResponse
import com.melrador.simba.api.domain.RemarkRequest
import com.melrador.simba.api.domain.SearchCustomerListResponse
import com.melrador.simba.api.domain.SearchListRequest
import com.melrador.simba.api.domain.SettingInfoResponse
import com.melrador.simba.api.domain.SimBaUserIdRequest
import com.melrador.simba.api.domain.SimbaUserCustomerSyncRequest
import com.melrador.simba.api.domain.SubmitRecentRecommendRequest
import com.melrador.simba.api.domain.UserIdRequest
import com.melrador.simba.api.domain.UserDetailResponse
import com.melrador.simba.api.domain.UserTenantResponse
import com.melrador.simba.bean.ChatGroup
import com.melrador.simba.bean.ChatGroupMember
import com.melrador.simba.bean.InnerUser
import com.melrador.simba.bean.OrderAll
import com.melrador.simba.greendao.ContactUser
import com.melrador.simba.viewholder.UserRelationBean
import com.melrador.year.XiaoAiBillResponse

import java.util.ArrayList

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

interface SimbaUserStore {

    /**
     * Returns tenants as the nested UserTenantResponse.TenantVo type, the same outer type that
     * geutUserByToken in HtpStore carries.
     */
    @POST("simba-user/tenant/queryTenants")
    fun queryTenants(@Body request: BetaRequest): Call<BaseResponse<ArrayList<UserTenantResponse.TenantVo>>>

    @POST("simba-user/customer/getCustomerInfo")
    fun getCustomerInfo(@Body request: CustomerIdRequest): Call<BaseResponse<CustomerIdResponse>>

    /**
     * This and queryEmployeeList need no input; the empty default body lets callers omit it.
     */
    @POST("simba-user/simbauser/queryPartnerList")
    fun queryPartnerList(@Body request: Any = Any()): Call<BaseResponse<ArrayList<OuterContactResponse>>>

    @POST("simba-user/simbauser/queryEmployeeList")
    fun queryEmployeeList(@Body request: Any = Any()): Call<BaseResponse<ArrayList<InnerUser>>>

    /**
     * Filters colleagues with the same request type used by queryXiaoAiList, but returns a plain
     * list of InnerUser rather than a page.
     */
    @POST("simba-user/simbauser/queryColleagueByPram")
    fun queryColleagueByPram(@Body request: QueryXiaoAiListRequest): Call<BaseResponse<ArrayList<InnerUser>>>

    /**
     * Returns the same InnerUserDetail type as getColleagueDetail, but without any user id in the
     * body.
     */
    @POST("simba-user/generalInfo/myInfo")
    fun getCurrentUserDetail(@Body request: Any = Any()): Call<BaseResponse<InnerUserDetail>>

    @POST("simba-user/simbauser/getColleagueDetail")
    fun getColleagueDetail(@Body request: UserIdRequest): Call<BaseResponse<InnerUserDetail>>

    @POST("simba-user/group/getGroupMemberInfo")
    fun getGroupMember(@Body request: ChatGroupMemberQueryRequest): Call<BaseResponse<List<ChatGroupMember>>>

    @POST("simba-user/group/list")
    fun chatGroup(@Body request: Any = Any()): Call<BaseResponse<List<ChatGroup>>>

    /**
     * The only suspending method here: it returns the BaseResponse directly and must be called
     * from a coroutine.
     */
    @POST("simba-user/beta/getBetaInfo")
    suspend fun getBetaInfo(@Body request: UserIdRequest): BaseResponse<BetaUserInfoResponse>

    @POST("simba-user/addressBook/sync")
    fun getContactSync(@Body request: SimbaUserCustomerSyncRequest): Call<BaseResponse<ContactSyncResponse>>

    /**
     * Returns a page of address-book entries typed directly as the greendao ContactUser class.
     */
    @POST("simba-user/addressBook/list")
    fun getContactByTag(@Body request: ContactTagRequest): Call<BaseResponse<Pageable<ContactUser>>>

    /**
     * Together with getCustomerRecordTypeTree, this fetches address-book lookup data without any
     * input.
     */
    @POST("simba-user/addressBook/getOrderStatusList")
    fun getOrderStatusList(@Body request: Any = Any()): Call<BaseResponse<ArrayList<OrderAll>>>

    @POST("simba-user/addressBook/getCustomerRecordTypeTree")
    fun getCustomerRecordTypeTree(@Body request: Any = Any()): Call<BaseResponse<CategoryTreeQueryResponse>>

    @POST("simba-user/friendscircle/queryWechatList")
    fun getUserRelationship(@Body request: SimBaUserIdRequest): Call<BaseResponse<ArrayList<UserRelationBean>>>

    /**
     * This and the later endpoints taking SimBaUserIdRequest share one request type, so the same
     * request object works for each of them.
     */
    @POST("simba-user/generalinfo/info")
    fun getSettingInfo(@Body request: SimBaUserIdRequest): Call<BaseResponse<SettingInfoResponse>>

    @POST("simba-user/generalinfo/baseInfo")
    fun getBaseInfo(@Body request: SimBaUserIdRequest): Call<BaseResponse<BaseInfoResponse>>

    /**
     * Paged counterpart of queryColleagueByPram: it uses the same request type, but the reply is a
     * Pageable of QueryXiaoAiListResponse.
     */
    @POST("simba-user/simbauser/pageQueryXiaoAiForAssign")
    fun queryXiaoAiList(@Body request: QueryXiaoAiListRequest): Call<BaseResponse<Pageable<QueryXiaoAiListResponse>>>

    @POST("simba-user/customerorder/queryCustomer")
    fun queryCustomer(@Body request: SearchListRequest): Call<BaseResponse<Pageable<SearchCustomerListResponse>>>

    /**
     * The payload is left untyped as Any, as in remarkCustom and submitRecentCommend, so callers
     * only read the BaseResponse wrapper.
     */
    @POST("simba-user/simbauser/assign")
    fun assignXiaoAi(@Body request: AssignRequest): Call<BaseResponse<Any>>

    @POST("simba-user/simbauser/remark")
    fun remarkCustom(@Body request: RemarkRequest): Call<BaseResponse<Any>>

    @POST("simba-user/chatRecommend/query")
    fun queryRecentCommend(@Body request: SimBaUserIdRequest): Call<BaseResponse<ArrayList<RecentRecommendResponse>>>

    @POST("simba-user/chatRecommend/submit")
    fun submitRecentCommend(@Body request: SubmitRecentRecommendRequest): Call<BaseResponse<Any>>

    /**
     * Returns the BuildingInfo entries nested in BaseInfoResponse as a standalone list.
     */
    @POST("simba-user/addressBook/queryBuildingSatistics")
    fun getProjectList(@Body request: SimBaUserIdRequest): Call<BaseResponse<ArrayList<BaseInfoResponse.BuildingInfo>>>

    @POST("simba-user/sysnotice/queryAnnualBill")
    fun getXiaoAiYearBillInfo(@Body request: SimBaUserIdRequest): Call<BaseResponse<ArrayList<XiaoAiBillResponse>>>

    /**
     * The root organization id comes back as a bare String inside BaseResponse.
     */
    @POST("simba-user/tenant/getRootOrgId")
    fun getRootOrgId(@Body request: Any = Any()): Call<BaseResponse<String>>

    /**
     * The customer behind a chat partner's IM account.
     */
    @POST("simba-user/customer/getUserDetail")
    fun getUserDetail(@Query("imAccount") imAccount: String?): Call<BaseResponse<UserDetailResponse>>
}
