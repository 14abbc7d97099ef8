package com.melrador.sdk.android.core.http.download;

import java.io.File;

/**
 * 下载回调，均在主线程调用
 */
public interface DownloadListener {

    void onStart();

    void onProgress(long current, long total);

    void onSuccess(File file);

    /**
     * @param code HTTP 状态码，网络或写文件出错时为 -1
     */
    void onFailure(int code, String message);
}
