package com.melrador.simba.api

import android.content.Context
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the Retrofit of one backend host: the shared headers (the file form when isFile), the
 * HTTP log and Gson. Stores on it may return Call<> or be suspend functions. The file client logs
 * headers only: a logged body is written once more, and ProgressRequestBody writes just once.
 */
object Fetch {

    fun create(context: Context, baseUrl: String, isFile: Boolean = false): Retrofit {
        val client = OkHttpClient.Builder()
            .addInterceptor(HeaderInterceptor(context, isFile))
            .addInterceptor(HttpLoggingInterceptor(HttpLogger(if (isFile) "file" else "api")).apply {
                level = if (isFile) HttpLoggingInterceptor.Level.HEADERS else HttpLoggingInterceptor.Level.BODY
            })
            .build()
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }
}
