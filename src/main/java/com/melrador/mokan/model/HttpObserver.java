/*
 * Observer that turns each delivered value into callback calls according to getResponseStatus:
 * LOADING calls onStart, SUCCESS calls onRespose then onFinish, and ERROR calls onFailure with
 * code and message then onFinish. A callback must be set before the first value arrives.
 */
package com.melrador.mokan.model;

import androidx.lifecycle.Observer;

/**
 * 将 HTTP 状态转发给 HttpReqeustCallback 的观察者
 */
public abstract class HttpObserver<T> implements Observer<T> {
    private HttpReqeustCallback<T> mCallback;

    public HttpObserver() {
        super();
    }

    public void setHttpReqeustCallback(HttpReqeustCallback<T> callback) {
        this.mCallback = callback;
    }

    public HttpObserver(HttpReqeustCallback<T> callback) {
        this.mCallback = callback;
    }

    public abstract HttpResponseStatus getResponseStatus();

    /**
     * The status is read at delivery time, not captured together with the value.
     */
    @Override
    public void onChanged(T t) {
        if (getResponseStatus().getStatus() == Status.LOADING) {
            mCallback.onStart();
        } else if (getResponseStatus().getStatus() == Status.SUCCESS) {
            mCallback.onRespose(t);
            mCallback.onFinish();
        } else if (getResponseStatus().getStatus() == Status.ERROR) {
            mCallback.onFailure(getResponseStatus().getCode(), getResponseStatus().getErrorMessage());
            mCallback.onFinish();
        }
    }
}
