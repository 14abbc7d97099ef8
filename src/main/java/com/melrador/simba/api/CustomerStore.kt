package com.melrador.simba.api

import com.melrador.simba.api.domain.BankBranchResponse
import com.melrador.simba.api.domain.BankCardNameResponse
import com.melrador.simba.api.domain.BankRequest
import com.melrador.simba.api.domain.BankUpdateRequest
import com.melrador.simba.api.domain.BaseResponse
import com.melrador.simba.api.domain.CustomerBankCard
import com.melrador.simba.api.domain.CustomerDetailResponse
import com.melrador.simba.api.domain.FamilyBindRelationRequest
import com.melrador.simba.api.domain.FamilyRemoveSingleMemberRequest
import com.melrador.simba.api.domain.FamilyTagListResponse
import com.melrador.simba.api.domain.ModifyCustomerIdCardRequest
import com.melrador.simba.api.domain.OrderRequest
import com.melrador.simba.api.domain.QueryAjbDetailInfoRequest
import com.melrador.simba.api.domain.QueryAjbDetailInfoResponse
import com.melrador.simba.api.domain.QueryAjbItem
import com.melrador.simba.api.domain.QueryAjbListRequest

import java.util.ArrayList

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The customer's own records: family members, 爱居币, bank card and id card.
 */
interface CustomerStore {

    @POST("simba-user/customer/familyTagList")
    fun familyTagList(@Body body: Any = Any()): Call<BaseResponse<ArrayList<FamilyTagListResponse>>>

    @POST("simba-user/customer/bindRelation")
    fun bindRelation(@Body request: FamilyBindRelationRequest): Call<BaseResponse<Any>>

    @POST("simba-user/customer/changeRelation")
    fun changeRelation(@Body request: FamilyBindRelationRequest): Call<BaseResponse<Any>>

    @POST("simba-user/customer/removeSingleMember")
    fun removeSingleMember(@Body request: FamilyRemoveSingleMemberRequest): Call<BaseResponse<Any>>

    @POST("simba-user/customer/queryAjbDetailInfo")
    fun queryAjbDetailInfo(@Body request: QueryAjbDetailInfoRequest): Call<BaseResponse<QueryAjbDetailInfoResponse>>

    @POST("simba-user/customer/queryAjbList")
    fun queryAjbList(@Body request: QueryAjbListRequest): Call<BaseResponse<ArrayList<QueryAjbItem>>>

    @POST("simba-user/customer/queryBankCard")
    fun queryBankCard(@Body request: OrderRequest): Call<BaseResponse<CustomerBankCard>>

    @POST("simba-user/customer/queryBankBranchList")
    fun queryBankBranchList(@Body request: BankRequest): Call<BaseResponse<List<BankBranchResponse>>>

    @POST("simba-user/customer/queryBankList")
    fun queryBankList(@Body body: Any = Any()): Call<BaseResponse<List<BankCardNameResponse>>>

    @POST("simba-user/customer/queryCardBin")
    fun queryCardBin(@Body request: BankRequest): Call<BaseResponse<BankCardNameResponse>>

    @POST("simba-user/customer/updateBankCard")
    fun updateBankCard(@Body request: BankUpdateRequest): Call<BaseResponse<Any>>

    @POST("simba-user/customer/queryCustomerDetail")
    fun queryCustomerDetail(@Body request: OrderRequest): Call<BaseResponse<CustomerDetailResponse>>

    @POST("simba-user/customer/modifyCustomerIdCard")
    fun modifyCustomerIdCard(@Body request: ModifyCustomerIdCardRequest): Call<BaseResponse<Any>>
}
