/*
 * Runs each task on an executor chosen for that task and reports the outcome to an optional
 * callback. Background tasks go to the subclass's getTaskHost executor. Foreground tasks, and
 * background ones whose host is null, go to TaskExecutor.IMMEDIATE_EXECUTOR. The wrapped runnable
 * calls task.schedule() and passes its boolean result on.
 */
package com.melrador.simba.utils.task;

import java.util.concurrent.Executor;

/**
 * {@link Task}在具体执行时，AbstractTaskWorker会根据任务的设置来确定具体的执行线程/线程池，即
 * 决定Task具体被调度到哪个线程来执行。
 */
public abstract class AbstractTaskWorker {

    /**
     * Optional, and read when each task finishes, so setting it later also affects tasks already
     * queued.
     */
    private ExecuteCallback executeCallback;

    public void setExecuteCallback(ExecuteCallback callback) {
        executeCallback = callback;
    }

    public void execute(Task task) {
        getExecutor(task).execute(getRunnable(task));
    }

    private final Executor getExecutor(Task task) {
        if (task.info.background) {
            Executor taskHost = getTaskHost(task);
            if (taskHost != null) {
                return taskHost;
            }
        }
        return TaskExecutor.IMMEDIATE_EXECUTOR;
    }

    private final Runnable getRunnable(final Task task) {
        return new Runnable() {
            @Override
            public void run() {
                boolean executed = task.schedule();
                if (executeCallback != null)
                    executeCallback.onExecuted(task, executed);
            }
        };
    }

    /**
     * Returning null makes the task fall back to IMMEDIATE_EXECUTOR.
     */
    protected abstract Executor getTaskHost(Task task);

    public interface ExecuteCallback {
        void onExecuted(Task task, boolean isExecuted);
    }
}
