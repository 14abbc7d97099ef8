/*
 * Builds a TaskManager whose scheduler wraps a worker. The no-argument form uses a worker named
 * "Default", and a tag names a new DefaultTaskWorker.
 */
package com.melrador.simba.utils.task;

public class DefaultTaskManager extends TaskManager {

    public DefaultTaskManager() {
        this(new DefaultTaskWorker());
    }

    public DefaultTaskManager(String tag) {
        this(new DefaultTaskWorker(tag));
    }

    public DefaultTaskManager(AbstractTaskWorker worker) {
        super(new DefaultTaskScheduler(worker));
    }
}
