/*
 * Holds a Call together with the success, completion and failure callbacks that a request block
 * sets, and http reads them after that block has run.
 */
package com.melrador.simba.http

import retrofit2.Call

class HttpDsl<T> {

    var api: Call<out T>? = null

    @JvmName("setApiCall")
    fun setApi(call: Call<out T>?) {
        api = call
    }

    internal var onSuccess: ((T) -> Unit)? = null
    internal var onComplete: (() -> Unit)? = null
    internal var onFailed: ((String?) -> Unit)? = null

    /**
     * Runs when the request is cancelled, dropping all three callbacks.
     */
    internal fun clean() {
        onSuccess = null
        onComplete = null
        onFailed = null
    }

    /**
     * 最后调用执行
     */
    suspend fun onSuccess(block: (T) -> Unit) {
        onSuccess = block
    }

    suspend fun onComplete(block: () -> Unit) {
        onComplete = block
    }

    /**
     * 网络请求失败
     */
    suspend fun onFailed(block: (String?) -> Unit) {
        onFailed = block
    }
}
