/*
 * OkHttp interceptor that logs, at error level, each request's method, URL, headers and body, how
 * long the call took, and the response headers and body. The request and response are passed on
 * unchanged.
 */
package com.melrador.upgrade.http.interceptor;

import android.util.Log;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

public class LogInterceptor implements Interceptor {
    private static final String TAG = "LogInterceptor";

    private final Charset UTF8 = Charset.forName("UTF-8");

    @Override public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        RequestBody requestBody = request.body();
        String body = null;
        if(requestBody != null){
            Buffer buffer = new Buffer();
            // The body is written into a separate buffer, so the real request body is still
            // written normally when the call proceeds.
            requestBody.writeTo(buffer);

            Charset charset = UTF8;
            MediaType contentType = requestBody.contentType();
            // Uses the charset from the content type and falls back to UTF-8 when none is given.
            if (contentType != null) {
                charset = contentType.charset(UTF8);
            }
            body = buffer.readString(charset);
        }
        Log.e(TAG, "发送请求");
        Log.e(TAG, String.format("method:%s", request.method()));
        Log.e(TAG, String.format("url:%s", request.url()));
        Log.e(TAG, String.format("headers:%s", request.headers()));

        Log.e(TAG, String.format("body:%s", body));

        long t1 = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        }catch (Exception e){
            throw e;
        }
        long t2 = System.nanoTime();
        Log.e(TAG, String.format("耗时:%s", TimeUnit.NANOSECONDS.toMillis((t2 - t1))+"ms"));
        Log.e(TAG, String.format("headers："));
        Log.e(TAG, response.headers().toString());
        ResponseBody responseBody = response.body();
        BufferedSource source = responseBody.source();
        // Reads the whole response body into the source's buffer; logging a clone leaves those
        // bytes unconsumed for the caller, but the full body is held in memory.
        source.request(Long.MAX_VALUE);
        Buffer buffer = source.buffer();
        Log.e(TAG, String.format("response:%s", buffer.clone().readString(Charset.forName("UTF-8"))));
        return response;
    }
}
