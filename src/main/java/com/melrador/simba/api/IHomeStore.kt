/*
 * Declares one suspending Retrofit endpoint that returns the parsed version-check body directly
 * instead of a Call.
 */
package com.melrador.simba.api

import com.melrador.simba.api.domain.IHomeBaseResponse
import com.melrador.simba.api.domain.QueryVersionAndHotUpdateRequest
import com.melrador.simba.update.HttpAppVersionCheckResponse

import retrofit2.http.Body
import retrofit2.http.POST

interface IHomeStore {
    /**
     * The leading slash makes Retrofit resolve this path from the host root, ignoring any path in
     * the base URL.
     */
    @POST("/mobile-api/version/queryAppUpdate")
    suspend fun getVersion(@Body request: QueryVersionAndHotUpdateRequest): IHomeBaseResponse<HttpAppVersionCheckResponse>
}
