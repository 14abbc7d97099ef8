/*
 * Adds the same client-identification headers to every outgoing OkHttp request, adds an
 * Authorization header when a token is set, and then passes the request on down the chain. The
 * isFile flag switches to the upload form of the auth headers, which uses a "SIMBA " token prefix
 * and an image content type.
 */
package com.melrador.simba.api

import android.content.Context

import com.blankj.utilcode.util.AppUtils
import com.melrador.simba.AUTH_TOKEN

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Response

class HeaderInterceptor constructor(val context: Context, private val isFile: Boolean = false) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
                .addHeader("Accept", "application/json")
                .addHeader("platform", "android")
                .addHeader("package", context.packageName)
                .addHeader("version_code", AppUtils.getAppVersionCode().toString())
                .addHeader("version_name", AppUtils.getAppVersionName())
                .addHeader("Connection","keep-alive")

        // Copied into a local so the null check smart-casts, and one token value is used for the
        // whole request.
        val authToken = AUTH_TOKEN
        if ( authToken != null ) {
            if ( isFile ) {
                builder.addHeader("Content-Type", "Image")
                builder.addHeader("Authorization", "SIMBA $authToken")
            } else {
                builder.addHeader("Authorization", authToken)
            }
        }

        // Any exception from later interceptors or the network is rethrown as an IOException.
        return try {
            chain.proceed(builder.build())
        } catch (e: Exception) {
            throw IOException("intercept null")
        }
    }
}
