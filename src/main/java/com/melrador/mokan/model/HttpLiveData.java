/*
 * LiveData that carries an HTTP status alongside each value. One internal observer reads the
 * status stored by postValue and routes the value to the registered HttpReqeustCallback.
 * Registering again replaces that callback.
 */
package com.melrador.mokan.model;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;

public class HttpLiveData<T> extends MutableLiveData<T> {

    private HttpResponseStatus mStatus;

    private HttpObserver<T> observer = new HttpObserver<T>() {
        @Override
        public HttpResponseStatus getResponseStatus() {
            return mStatus;
        }
    };

    public void observe(Context context, HttpReqeustCallback<T> callback) {
        observer.setHttpReqeustCallback(callback);
        // Only a FragmentActivity can act as lifecycle owner here; any other context falls back to
        // a forever observation, which lasts until removeHttpReqeustCallback.
        if (context instanceof FragmentActivity) {
            super.observe(((FragmentActivity) context), observer);
        } else {
            observeForever(callback);
        }
    }

    public void observeForever(HttpReqeustCallback<T> callback) {
        observer.setHttpReqeustCallback(callback);
        super.observeForever(observer);
    }

    /**
     * The status is stored before posting so the observer, which runs later on the main thread,
     * reads it when the value is delivered.
     */
    public void postValue(T value, HttpResponseStatus status) {
        this.mStatus = status;
        super.postValue(value);
    }

    public void removeHttpReqeustCallback() {
        this.removeObserver(observer);
    }
}
