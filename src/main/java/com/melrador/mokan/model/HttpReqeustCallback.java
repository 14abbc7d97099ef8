/*
 * Request callback in which only onRespose must be implemented; the start, finish and failure
 * hooks do nothing by default.
 */
package com.melrador.mokan.model;

/**
 * 支持HTTP各个状态的回调
 */
abstract public class HttpReqeustCallback<T> {
    public void onStart() {};

    abstract public void onRespose(T response);

    public void onFinish() {};

    public void onFailure(int code, String error) {};
}
