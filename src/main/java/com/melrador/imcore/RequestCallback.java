/*
 * Gives a request one of three outcomes: a success value, a failure code with a message, or a
 * thrown exception.
 */
package com.melrador.imcore;

public interface RequestCallback<T> {
    
    void onSuccess(T param);

    void onFailed(int code, String errorMsg);

    void onException(Throwable exception);
}
