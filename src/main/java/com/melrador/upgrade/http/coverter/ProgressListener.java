package com.melrador.upgrade.http.coverter;

public interface ProgressListener {
    /**
     * @param currentBytes 当前已下载的字节数
     * @param totalBytes   总字节数
     * @param done         是否下载完成
     */
    void onProgress(long currentBytes, long totalBytes, boolean done);
}
