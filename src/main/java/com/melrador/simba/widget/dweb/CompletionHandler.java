/*
 * Callback that reports progress values and finishes, with or without a value.
 */
package com.melrador.simba.widget.dweb;

/**
 * 完成
 */
public interface CompletionHandler<T> {
    void setProgressData(T value);

    void complete(T value);

    void complete();
}
