/*
 * Callback that receives a single returned value of type T.
 */
package com.melrador.simba.widget.dweb;

public interface OnReturnValue<T> {
    void onValue(T value);
}
