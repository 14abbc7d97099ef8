package com.melrador.imcore;

/**
 * 服务端推送的回调，在主线程调用
 */
public interface IMCallBack<T> {
    void onEvent(T t);
}
