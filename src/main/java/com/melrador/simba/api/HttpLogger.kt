/*
 * Forwards each OkHttp logging line to LogUtils.httpLog, prefixed with the tag and an arrow.
 */
package com.melrador.simba.api

import com.melrador.commonlib.utils.LogUtils

import okhttp3.logging.HttpLoggingInterceptor

class HttpLogger(val tag: String) : HttpLoggingInterceptor.Logger {

    override fun log(message: String) {
        LogUtils.httpLog("$tag-->$message")
    }
}
