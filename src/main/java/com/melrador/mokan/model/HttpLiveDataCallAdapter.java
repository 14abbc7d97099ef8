/*
 * Retrofit call adapter that wraps a Call in an HttpLiveData and runs the request when that data
 * first gains an active observer. It first posts a null value with LOADING. On completion it posts
 * either the body with SUCCESS and the HTTP code, or null with ERROR. HttpObserver turns these
 * statuses into callback calls.
 */
package com.melrador.mokan.model;

import android.util.Log;

import java.lang.reflect.Type;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;

/**
 * 自定义接口返回 LiveData 类型参数适配器
 */
public class HttpLiveDataCallAdapter<R> implements CallAdapter<R, HttpLiveData<R>> {
    /**
     * Handed back to Retrofit so the converter parses the response body into this type.
     */
    private final Type responseType;

    public HttpLiveDataCallAdapter(Type responseType) {
        this.responseType = responseType;
    }

    @Override
    public Type responseType() {
        return responseType;
    }

    @Override
    public HttpLiveData<R> adapt(final Call<R> call) {
        return new HttpLiveData<R>() {
            AtomicBoolean started = new AtomicBoolean(false);

            @Override
            protected void onActive() {
                super.onActive();
                // The flag lets the request run once per adapted call; later re-activations, such
                // as an Activity returning to the foreground, only redeliver the last posted
                // value.
                if (started.compareAndSet(false, true)) {
                    postValue(null, new HttpResponseStatus(Status.LOADING));
                    call.enqueue(new Callback<R>() {
                        @Override
                        public void onResponse(Call<R> call, retrofit2.Response<R> response) {
                            // A successful status whose converted body is null still counts as an
                            // error, and it carries the HTTP code.
                            if (response.isSuccessful() && response.body() != null) {

                                R data = response.body();
                                HttpResponseStatus status = new HttpResponseStatus(Status.SUCCESS, response.code());
                                postValue(data, status);
                            }
                            else {
                                HttpResponseStatus status = new HttpResponseStatus(Status.ERROR, response.code());
                                postValue(null, status);
                            }
                        }

                        @Override
                        public void onFailure(Call<R> call, Throwable throwable) {
                            Log.d(HttpLiveDataCallAdapter.class.getSimpleName(), String.valueOf(throwable.getMessage()));
                            // Network or conversion failures have no HTTP code, so the status is
                            // built without one.
                            HttpResponseStatus status = new HttpResponseStatus(Status.ERROR);
                            postValue(null, status);
                        }
                    });
                }
            }
        };
    }
}
