/*
 * Declares the Retrofit endpoints for customer, order, solution, contract, live-room and
 * call-report requests. aladdinStore in ApiStore.kt creates one client for all of them against
 * BETA_GW_HOST, so paths under aladdin-csc, eros-web and skr-delivery all go to that same host.
 * Each method pairs a relative POST path with a request body and returns an unexecuted Call whose
 * payload is wrapped in BaseResponse. No request is sent until the caller runs execute() or
 * enqueue(). Several methods give the body a Kotlin default, so callers may leave it out and a
 * body is still posted.
 */
package com.melrador.simba.api

import com.melrador.simba.api.domain.AllPlanRequest
import com.melrador.simba.api.domain.BaseResponse
import com.melrador.simba.api.domain.CategoryTreeQueryRequest
import com.melrador.simba.api.domain.CategoryTreeQueryResponse
import com.melrador.simba.api.domain.ContractHistoryListResponse
import com.melrador.simba.api.domain.ContractListResponse
import com.melrador.simba.api.domain.ContractRequest
import com.melrador.simba.api.domain.CreateLiveRoomRequest
import com.melrador.simba.api.domain.DeliveryRequest
import com.melrador.simba.api.domain.DesignerListRequest
import com.melrador.simba.api.domain.DesignerListResponse
import com.melrador.simba.api.domain.DnaColorSeries
import com.melrador.simba.api.domain.GetLiveRoomNumRequest
import com.melrador.simba.api.domain.IntentinLevelResponse
import com.melrador.simba.api.domain.IntentionChangeRequest
import com.melrador.simba.api.domain.IntentionListRequest
import com.melrador.simba.api.domain.JobCountRequest
import com.melrador.simba.api.domain.LatestRecordResponse
import com.melrador.simba.api.domain.LiveHistoryResponse
import com.melrador.simba.api.domain.LiveRoomNumResponse
import com.melrador.simba.api.domain.OrderCountRequest
import com.melrador.simba.api.domain.OrderCountResponse
import com.melrador.simba.api.domain.OrderDetailResponse
import com.melrador.simba.api.domain.OrderForCalcResponse
import com.melrador.simba.api.domain.OrderListResponse
import com.melrador.simba.api.domain.OrderMoneyResponse
import com.melrador.simba.api.domain.OrderNumRequest
import com.melrador.simba.api.domain.OrderRequest
import com.melrador.simba.api.domain.PageAbleRequest
import com.melrador.simba.api.domain.Pageable
import com.melrador.simba.api.domain.PlanDNARequest
import com.melrador.simba.api.domain.PlanDNAResponse
import com.melrador.simba.api.domain.PlanDeliveryOfficerResponse
import com.melrador.simba.api.domain.PlanImageListResponse
import com.melrador.simba.api.domain.PlanListResponse
import com.melrador.simba.api.domain.PreCalDecorationRequest
import com.melrador.simba.api.domain.PreCalDecorationResponse
import com.melrador.simba.api.domain.QueryLoanRateByOrderNumResponse
import com.melrador.simba.api.domain.SaveRecordRequest
import com.melrador.simba.api.domain.SolutionInfo
import com.melrador.simba.api.domain.SolutionRequest
import com.melrador.simba.api.domain.TimLoginResponse
import com.melrador.simba.api.domain.TypeCodeRequest
import com.melrador.simba.api.domain.TypeTemplateResponse
import com.melrador.simba.bean.DesignerBean
import com.melrador.simba.bean.OrderRecordHistoryBean
import com.melrador.simba.service.call.CallingReportRequest
import com.melrador.simba.update.HttpAppVersionCheckResponse

import java.util.ArrayList

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface AladdinStore {

    /**
     * 查询版本号
     */
    @POST("aladdin-csc/app/version/check")
    fun getVersion(): Call<BaseResponse<HttpAppVersionCheckResponse>>

    /**
     * 查询订单详情
     */
    @POST("aladdin-csc/simba/customer/queryCustomerOrder")
    fun queryCustomerOrder(@Body request: OrderRequest): Call<BaseResponse<OrderDetailResponse>>

    /**
     * 查询意向等级列表
     */
    @POST("aladdin-csc/simba/customer/queryConfig")
    fun queryIntentionList(@Body request: IntentionListRequest = IntentionListRequest()): Call<BaseResponse<IntentinLevelResponse>>

    /**
     * 查询客户信息
     */
    @POST("aladdin-csc/simba/customer/queryCustomer")
    fun queryCustomer(@Body request: OrderRequest): Call<BaseResponse<OrderListResponse>>

    /**
     * 维护客户意向等级
     */
    @POST("aladdin-csc/simba/customer/maintainIntention")
    fun changeIntention(@Body request: IntentionChangeRequest): Call<BaseResponse<Any>>

    /**
     * 发起新app客服会话
     */
    @POST("aladdin-csc/live/createLive")
    fun createLiveRoom(@Body request: CreateLiveRoomRequest): Call<BaseResponse<Any>>

    /**
     * 查询用于计算的客户订单信息
     */
    @POST("aladdin-csc/simba/customer/queryCustomerOrderForCalc")
    fun queryCustomerOrderForCalc(@Body request: OrderNumRequest): Call<BaseResponse<OrderForCalcResponse>>

    /**
     * Sends the same OrderRequest body type as queryCustomerOrder, queryCustomer and the solution
     * lookups, so a caller holding one request can reuse it across them. This call still parses
     * its payload as OrderMoneyResponse rather than OrderDetailResponse. As with every method
     * here, the returned Call can be executed only once, and a second attempt needs clone().
     */
    @POST("aladdin-csc/simba/customer/queryCustomerOrderDepositAmount")
    fun getOrderMoney(@Body request: OrderRequest): Call<BaseResponse<OrderMoneyResponse>>

    /**
     * This path sits under the xiaoai/record prefix rather than simba/customer, but it still
     * reaches the same base host as its neighbours because aladdinStore is built once against
     * BETA_GW_HOST. The payload is declared as the java.util.ArrayList imported above, which
     * matches the other list-returning endpoints in this interface, so callers receive a mutable
     * list.
     */
    @POST("aladdin-csc/xiaoai/record/query")
    fun getOrderRecordHistory(@Body request: OrderRequest): Call<BaseResponse<ArrayList<OrderRecordHistoryBean>>>

    /**
     * 查询用户全部方案
     */
    @POST("aladdin-csc/simba/solution/queryByCustomerId")
    fun getUserAllPlan(@Body request: OrderRequest): Call<BaseResponse<ArrayList<PlanListResponse>>>

    /**
     * 查询相关方案列表
     */
    @POST("aladdin-csc/simba/solution/queryRelatedSolution")
    fun queryRelatedSolution(@Body request: OrderRequest): Call<BaseResponse<ArrayList<SolutionInfo>>>

    /**
     * 查询相关DNA方案
     */
    @POST("aladdin-csc/simba/solution/queryRelatedDNA")
    fun queryRelatedDNA(@Body request: OrderRequest): Call<BaseResponse<ArrayList<SolutionInfo>>>

    /**
     * 获取所有版本方案
     */
    @POST("aladdin-csc/simba/solution/queryVersionSolutionsByCustomerId")
    fun getUserVersionPlan(@Body request: OrderRequest): Call<BaseResponse<ArrayList<PlanListResponse>>>

    /**
     * 查询基装方案列表 或者其他方案列表
     */
    @POST("aladdin-csc/simba/solution/queryImageList")
    fun getPlanImageList(@Body request: SolutionRequest): Call<BaseResponse<ArrayList<PlanImageListResponse>>>

    //根据户型查询同户型下置业顾问的的方案
    @POST("aladdin-csc/simba/solution/querySameLayoutSolution")
    fun querySameLayoutSolution(@Body request: OrderRequest): Call<BaseResponse<ArrayList<PlanListResponse>>>

    /**
     * 查询dna方案列表

     */
    @POST("aladdin-csc/simba/solution/queryDNAImageList")
    fun getPlanDNAImageList(@Body request: SolutionRequest): Call<BaseResponse<ArrayList<PlanImageListResponse>>>

    /**
     * 获取DNA信息
     */
    @POST("aladdin-csc/simba/solution/queryDNAList")
    fun getPlanDNAList(@Body request: PlanDNARequest): Call<BaseResponse<PlanDNAResponse>>

    //获取全部方案列表
    @POST("aladdin-csc/simba/solution/queryAllSolution")
    fun getALlPlanList(@Body request: AllPlanRequest): Call<BaseResponse<ArrayList<SolutionInfo>>>

    /**
     * 获取送货物流信息
     */
    @POST("aladdin-csc/delivery/material/query-page")
    fun getDeliveryOfficerList(@Body request: DeliveryRequest): Call<BaseResponse<PlanDeliveryOfficerResponse>>

    //保存用户沟通信息
    @POST("aladdin-csc/simba/customer/saveRecord")
    fun saveRecord(@Body request: SaveRecordRequest): Call<BaseResponse<Any>>

    //获取置业顾问列表
    @POST("aladdin-csc/simba/customer/queryDesignerList")
    fun getDesignerList(@Body request: Any = Any()): Call<BaseResponse<ArrayList<DesignerBean>>>

    //根据订单号查询贷款比例相关信息
    @POST("aladdin-csc/simba/customer/queryLoanRateByOrderNum")
    fun queryLoanRateByOrderNum(@Body request: OrderNumRequest): Call<BaseResponse<ArrayList<QueryLoanRateByOrderNumResponse>>>

    /**
     * 根据imhomeuserid查询预估金额
     */
    @POST("aladdin-csc/simba/customer/preCalDecoration")
    fun preCalDecoration(@Body request: PreCalDecorationRequest): Call<BaseResponse<PreCalDecorationResponse>>

    /**
     * 根据客户ID，查询最新的沟通记录
     */
    @POST("aladdin-csc/simba/customer/queryLatestRecordByUserId")
    fun queryLatestRecordByUserId(@Body request: OrderRequest): Call<BaseResponse<LatestRecordResponse>>

    /**
     * 查询签约列表
     */
    @POST("aladdin-csc/simba/customer/queryContractList")
    fun queryContractList(@Body request: ContractRequest): Call<BaseResponse<ArrayList<ContractListResponse>>>

    /**
     * 查询历史签约列表
     */
    @POST("aladdin-csc/simba/customer/queryContractHistoryList")
    fun queryContractHistoryList(@Body request: ContractRequest): Call<BaseResponse<ArrayList<ContractHistoryListResponse>>>

    /**
     * 根据类型编码获取模板
     */
    @POST("aladdin-csc/simba/customer/getTemplateByTypeCode")
    fun getTemplateByTypeCode(@Body request: TypeCodeRequest): Call<BaseResponse<TypeTemplateResponse>>

    /**
     * 查询所有的分类节点
     */
    @POST("aladdin-csc/simba/customer/queryCategoryTree")
    fun queryCategoryTree(@Body request: CategoryTreeQueryRequest): Call<BaseResponse<CategoryTreeQueryResponse>>

    /**
     * 查询DNA方案色系列表
     */
    @POST("aladdin-csc/simba/solution/queryColorSeriesList")
    fun queryColorSeriesList(@Body request: Any = Any()): Call<BaseResponse<ArrayList<DnaColorSeries>>>

    /**
     * 查询审批列表
     */
    @POST("eros-web/betaApp/queryApprovalList")
    fun queryApprovalList(@Body request: OrderCountRequest = OrderCountRequest(status = 4)): Call<BaseResponse<OrderCountResponse>>

    /**
     * 查询工单列表
     */
    @POST("eros-web/betaApp/queryWorkOrderList")
    fun queryWorkOrderList(@Body request: OrderCountRequest = OrderCountRequest()): Call<BaseResponse<OrderCountResponse>>

    /**
     * 查询任务总数
     */
    @POST("skr-delivery/job/back/queryJobTotalCount")
    fun queryJobTotalCount(@Body request: JobCountRequest = JobCountRequest()): Call<BaseResponse<Int>>

    /**
     * 查询设计师列表
     */
    @POST("aladdin-csc/live/queryDesignerList")
    fun queryDesignerList(@Body request: DesignerListRequest): Call<BaseResponse<DesignerListResponse>>

    /**
     * 获取直播间号
     */
    @POST("aladdin-csc/live/getLiveRoomNum")
    fun getLiveRoomNum(@Body request: GetLiveRoomNumRequest): Call<BaseResponse<LiveRoomNumResponse>>

    /**
     * 查询本人接待记录
     */
    @POST("aladdin-csc/live/queryMyLiveRecord")
    fun queryMyLiveRecord(@Body request: PageAbleRequest): Call<BaseResponse<Pageable<LiveHistoryResponse>>>

    /**
     * Like getDesignerList and queryColorSeriesList, this method declares a body parameter that
     * defaults to Any(), so callers can write xiaoAiTimLogin() and the converter still gets an
     * object to send. getVersion, by contrast, declares no body at all. saveSimbaCallRecord below
     * is the only method here whose request type comes from the service.call package instead of
     * api.domain.
     */
    @POST("aladdin-csc/live/xiaoAiLogin")
    fun xiaoAiTimLogin(@Body request: Any = Any()): Call<BaseResponse<TimLoginResponse>>

    // 呼叫中心上报
    @POST("aladdin-csc/telephone/call/record/saveSimbaCallRecord")
    fun saveSimbaCallRecord(@Body request: CallingReportRequest): Call<BaseResponse<Any>>
}
