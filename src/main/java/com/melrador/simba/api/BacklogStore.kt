package com.melrador.simba.api

import com.melrador.simba.api.domain.AddBacklogRequest
import com.melrador.simba.api.domain.AllBacklogMsgRequest
import com.melrador.simba.api.domain.BacklogMsgOperateRequest
import com.melrador.simba.api.domain.BacklogUserRequest
import com.melrador.simba.api.domain.BaseResponse
import com.melrador.simba.api.domain.Pageable
import com.melrador.simba.bean.AddTodo
import com.melrador.simba.bean.BacklogMsgInfo
import com.melrador.simba.bean.BacklogUserResponse

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * updateBacklog and updateAllBacklog send the same BacklogMsgOperateRequest type, so only the path
 * separates the two operations. queryTotalUndoAmount defaults its body to Any() so callers can
 * omit it, and its count comes back as an Int inside BaseResponse.
 */
interface BacklogStore {

    /**
     * 查询用户列表
     */
    @POST("simba-user/todo/customerList")
    fun getBacklogUserList(@Body body: BacklogUserRequest): Call<BaseResponse<BacklogUserResponse>>

    /**
     * 修改一条代办
     */
    @POST("simba-user/todo/update")
    fun updateBacklog(@Body body: BacklogMsgOperateRequest): Call<BaseResponse<Any>>

    /**
     * 修改所有代办
     */
    @POST("simba-user/todo/updateAll")
    fun updateAllBacklog(@Body body: BacklogMsgOperateRequest): Call<BaseResponse<Any>>

    /**
     * 查询所有代办的合计  个数
     */
    @POST("simba-user/todo/queryTotalUndoAmount")
    fun queryTotalUndoAmount(@Body body: Any = Any()): Call<BaseResponse<Int>>

    /**
     * 查询所有代办数据
     */
    @POST("simba-user/todo/queryCustomerDetailByPage")
    fun getAllBacklogMsgDetailList(@Body body: AllBacklogMsgRequest): Call<BaseResponse<Pageable<BacklogMsgInfo>>>

    /**
     * 添加新的代办
     */
    @POST("simba-user/todo/addTodo")
    fun addBacklog(@Body body: AddBacklogRequest): Call<BaseResponse<AddTodo>>
}
