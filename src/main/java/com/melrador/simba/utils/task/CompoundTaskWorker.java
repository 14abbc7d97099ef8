/*
 * Picks a task's executor by asking one of several child workers for its host, with dispatch
 * choosing the index. An index outside the array yields null, and so does any index when the array
 * is empty, so the parent then falls back to IMMEDIATE_EXECUTOR.
 */
package com.melrador.simba.utils.task;

import java.util.concurrent.Executor;

/**
 * 该类实现TW的分级，根据dispatch的结果将Task分发给不同的TW执行。
 */
public class CompoundTaskWorker extends AbstractTaskWorker {

    private AbstractTaskWorker[] workers;

    public CompoundTaskWorker(AbstractTaskWorker... workers) {
        this.workers = workers;
    }

    @Override
    protected Executor getTaskHost(Task task) {
        int workerIndex = dispatch(task);
        if (workerIndex >= 0 && workerIndex < workers.length) {
            return workers[workerIndex].getTaskHost(task);
        }
        return null;
    }

    /**
     * Override to route tasks; for example, returning 1 sends them to the second worker's host.
     */
    protected int dispatch(Task task) {
        return 0;
    }

}
