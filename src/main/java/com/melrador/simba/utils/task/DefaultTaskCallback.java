/*
 * Receives a finished DefaultTask's key, return code and result payload.
 */
package com.melrador.simba.utils.task;

public interface DefaultTaskCallback {
    public abstract void onFinish(final String key, final int retCode, final Object result);
}
