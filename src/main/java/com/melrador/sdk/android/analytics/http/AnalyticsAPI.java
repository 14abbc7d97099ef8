package com.melrador.sdk.android.analytics.http;

import com.melrador.sdk.android.analytics.entity.AnalyticsUploadRequest;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AnalyticsAPI {

    /**
     * 批量上传埋点数据，code 为 1 表示采集服务已收下
     */
    @POST("collector/upload")
    Observable<Result> uploadCollectorData(@Body AnalyticsUploadRequest request);

    class Result {
        public int code;
        public String msg;
    }
}
