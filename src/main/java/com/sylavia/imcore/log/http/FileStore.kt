/*
 * Retrofit declaration of the multipart upload endpoint, which resolves against the base URL of
 * the Retrofit instance it is created from.
 */
package com.sylavia.imcore.log.http

import com.sylavia.imcore.log.bean.BaseResponse
import com.sylavia.imcore.log.bean.FileResponse
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

internal interface FileStore {

    /**
     * Sends one file part plus several text parts. bucketType, businessSystemName and operatorId
     * default to fixed values, while sceneName and contentMD5 have no default and must be passed
     * on every call. The reply's data field carries the FileResponse.
     */
    @Multipart
    @POST("api/file/upload")
    suspend fun postFile(
        @Part bodyFile: MultipartBody.Part,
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


}
