/*
 * Declares the Retrofit endpoints of the file service: a single multipart upload, and a breakpoint
 * flow that creates an upload, sends numbered parts and queries upload info. The three suspend
 * methods return the parsed BaseResponse directly, while partUpload returns a Call that the caller
 * must execute or enqueue.
 */
package com.melrador.simba.api

import com.melrador.simba.api.domain.BaseResponse
import com.melrador.simba.api.domain.BreakPointUploadCreateRequest
import com.melrador.simba.api.domain.BreakPointUploadCreateResponse
import com.melrador.simba.api.domain.BreakPointUploadQueryRequest
import com.melrador.simba.api.domain.BreakpointFileResponse
import com.melrador.simba.api.domain.FileResponse

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface FileStore {

    @POST("unifyfile/breakpoint/createUpload")
    suspend fun createBreakpointUpload(@Body requestBody: BreakPointUploadCreateRequest): BaseResponse<BreakPointUploadCreateResponse>

    @POST("unifyfile/breakpoint/uploadInfoQuery")
    suspend fun uploadInfoQuery(@Body requestBody: BreakPointUploadQueryRequest): BaseResponse<FileResponse>

    /**
     * bucketType, businessSystemName and operatorId have Kotlin defaults, so callers such as
     * FileStoreKt pass only the file part plus sceneName and contentMD5 by name; each text value
     * travels as its own form part.
     */
    @Multipart
    @POST("unifyfile/file/upload")
    suspend fun postFile(
        @Part file: MultipartBody.Part,
        @Part("bucketType") bucketType: RequestBody = RequestBody.create(
            MediaType.parse("multipart/form-data"),
            "0"
        ),
        @Part("businessSystemName") businessSystemName: RequestBody = RequestBody.create(
            MediaType.parse("multipart/form-data"),
            "simba"
        ),
        @Part("operatorId") operatorId: RequestBody = RequestBody.create(
            MediaType.parse("multipart/form-data"),
            "88888"
        ),
        @Part("sceneName") sceneName: RequestBody,
        @Part("contentMD5") contentMD5: RequestBody
    ): BaseResponse<FileResponse>

    /**
     * The chunk goes in the multipart body while partNumber and uploadId go in the query string.
     * No request is sent until the returned Call is run.
     */
    @POST("unifyfile/breakpoint/partUpload")
    @Multipart
    fun partUpload(
        @Part file: MultipartBody.Part,
        @Query("partNumber") partNumber: Int,
        @Query("uploadId") uploadId: String,
    ): Call<BaseResponse<BreakpointFileResponse>>
}
