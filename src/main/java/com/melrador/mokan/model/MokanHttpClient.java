/*
 * Builds the Retrofit instance used for the camera API. The builder adds an interceptor that
 * stamps each request with bearer and JSON accept headers. That interceptor logs the method, URL,
 * masked headers, request body, elapsed time and response body. It also sets 30-second timeouts
 * and registers the Gson converter and the LiveData call adapters.
 */
package com.melrador.mokan.model;

import android.util.Log;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MokanHttpClient {

    OkHttpClient mHttpClient;
    Retrofit mRetrofit;

    public OkHttpClient getClient() {
        return mHttpClient;
    }

    public <T> T create(Class<T> service) {return mRetrofit.create(service);}

    static final public class Builder {
        /**
         * The interceptor reads this field on every request, so calling setToken after build
         * changes the header for requests sent later.
         */
        String mToken = "";
        /**
         * Must be set before build, because Retrofit's baseUrl rejects null.
         */
        String mBaseUrl = null;

        public Builder setBaseUrl(String url) {
            mBaseUrl = url;
            return this;
        }

        public Builder setToken(String token) {
            mToken = token;
            return this;
        }

        public Retrofit build() {
            final Charset UTF8 = Charset.forName("UTF-8");
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

            clientBuilder.addInterceptor(new Interceptor() {
                @Override
                public okhttp3.Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    String body = null;
                    RequestBody requestBody = request.body();
                    // The body is copied into a separate buffer only to log it, decoded with the
                    // content type's charset or UTF-8; the request object itself is forwarded with
                    // its body unchanged.
                    if (null != requestBody) {
                        Buffer requestBuffer = new Buffer();
                        requestBody.writeTo(requestBuffer);

                        Charset charset = UTF8;
                        MediaType contentType = requestBody.contentType();
                        if (contentType != null) {
                            charset = contentType.charset(UTF8);
                        }

                        body = requestBuffer.readString(charset);
                    }

                    // header replaces any existing value with the same name rather than adding a
                    // second one.
                    request = request.newBuilder()
                            .header("Authorization", "Bearer " + mToken)
                            .header("Accept", "application/json")
                            .build();
                    Log.d("mokan", "发送请求");

                    Log.d("mokan", "method:" + request.method());
                    Log.d("mokan", "url:" + request.url());
                    // 日志中隐藏令牌
                    Log.d("mokan", "headers:" + request.headers().newBuilder().set("Authorization", "Bearer ***").build());
                    Log.d("mokan", "body:" + body);

                    long t1 = System.nanoTime();
                    okhttp3.Response response = null;
                    try {
                        response = chain.proceed(request);
                    } catch (Exception e) {
                        throw e;
                    }
                    long t2 = System.nanoTime();

                    Log.d("mokan", "耗时:" + TimeUnit.NANOSECONDS.toMillis(t2 - t1) + "ms");

                    ResponseBody responseBody = response.body();
                    BufferedSource source = responseBody.source();
                    source.request(Long.MAX_VALUE); // Buffer the entire body.
                    Buffer buffer = source.buffer();
                    // Reading from a clone leaves the buffered bytes in place, so Retrofit can
                    // still parse the body after this log; the log decodes the body as UTF-8
                    // whatever charset the response declares.
                    String responseBodyString = buffer.clone().readString(Charset.forName("UTF-8"));
                    Log.d("mokan", "response:" + responseBodyString);

                    return response;
                }
            });
            // The client built here is discarded; the timeouts still apply because they are set on
            // clientBuilder, which is built again below.
            clientBuilder.connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();

            Retrofit.Builder builder = new Retrofit.Builder();
            builder.baseUrl(mBaseUrl);
            builder.client(clientBuilder.build());
            builder.addConverterFactory(GsonConverterFactory.create());

            //添加自定义调用适配器
            builder.addCallAdapterFactory(new LiveDataCallAdapterFactory());
            // Retrofit asks call adapter factories in the order they were added, so the LiveData
            // factory gets the first chance at each return type, before the HttpLiveData one.
            builder.addCallAdapterFactory(new HttpLiveDataCallAdapterFactory());

            return builder.build();
        }
    }
}
