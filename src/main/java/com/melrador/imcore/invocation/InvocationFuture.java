package com.melrador.imcore.invocation;

import com.melrador.imcore.RequestCallback;

/**
 * 异步请求：设置回调时开始执行
 */
public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> requestCallback);
}
