/*
 * Turns a managed task's result array into one DefaultTaskCallback call carrying the task's key.
 */
package com.melrador.simba.utils.task;

/**
 * 基于Task实现DefaultTaskCallback的封装类
 */
public abstract class DefaultTask extends ManagedTask {

    private DefaultTaskCallback callback;

    public DefaultTask(DefaultTaskCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onTaskResult(Object[] results) {
        if (results !=null) {
            notifyResult((int)results[0], results[1]);
        }
    }
    
    private void notifyResult(int retCode, Object result) {
        if (callback !=null) {
            callback.onFinish(key(), retCode, result);
        }
    }

}
