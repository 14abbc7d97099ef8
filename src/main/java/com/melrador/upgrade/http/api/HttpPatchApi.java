/*
 * Retrofit endpoints for the hot-update server: a module-version query as an Observable, the same
 * kind of query as a blocking Call, and a file download by absolute URL.
 */
package com.melrador.upgrade.http.api;

import com.melrador.upgrade.http.BaseRequest;
import com.melrador.upgrade.http.BaseResponse;
import com.melrador.upgrade.http.coverter.FileConverter;
import com.melrador.upgrade.http.request.HotUpdateNewRequest;
import com.melrador.upgrade.model.ModuleVersion;

import io.reactivex.Observable;

import java.io.File;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface HttpPatchApi {

    // 版本信息
    @POST("hotUpdate/queryAllModuleNewVersion")
    Observable<BaseResponse<ModuleVersion>> queryVersion(@Body BaseRequest request);

    // 版本信息  queryHotUpdateNew
    @POST("hotUpdate/queryHotUpdateNew")
    Call<BaseResponse<ModuleVersion>> queryHotUpdateNew(@Body HotUpdateNewRequest request);

    @GET
    Call<File> download(@Url String url, @Header(FileConverter.SAVE_PATH) String savePath);

}
