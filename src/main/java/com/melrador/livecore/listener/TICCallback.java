/*
 * Result callback: onSuccess gets a typed result, and onError gets a module name, a code and a
 * message.
 */
package com.melrador.livecore.listener;

public interface TICCallback<T> {
    void onSuccess(T result);
    void onError(String module, int errCode, String errMsg);
}
