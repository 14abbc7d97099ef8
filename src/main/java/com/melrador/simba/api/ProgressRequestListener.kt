package com.melrador.simba.api

/**
 * Both callbacks run on the thread writing the request body, once per written chunk.
 */
interface ProgressRequestListener {
    /**
     * 上传进度的回调.
     *
     * @param count        当前上传字节数.
     * @param contentBytes 总上传的字节数.
     */
    fun onProgress(count: Long, contentBytes: Long)

    /**
     * 上传每个数据包大小的回调.
     *
     * @param count 上传的每个数据包的大小.
     */
    fun onByteCount(count: Long)
}
