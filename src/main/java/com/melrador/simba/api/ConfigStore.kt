/*
 * Declares a single Retrofit endpoint that fetches the province, city and area list.
 */
package com.melrador.simba.api

import com.melrador.simba.api.domain.BaseResponse
import com.melrador.simba.api.domain.ProvinceCityListResponse

import java.util.ArrayList

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Kotlin callers may leave out the body, and a bare Any() is then posted in its place.
 */
interface ConfigStore {
    // 获取省市区数据
    @POST("htp-config/area/listAllLevelArea")
    fun listAllLevelArea(@Body request: Any = Any()): Call<BaseResponse<ArrayList<ProvinceCityListResponse>>>
}
