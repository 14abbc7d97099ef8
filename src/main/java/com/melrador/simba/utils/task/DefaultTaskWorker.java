/*
 * Names the executor by prefixing "TW#", so the no-argument worker's executor is "TW#Default". It
 * uses TaskExecutor.defaultConfig unless a config is given.
 */
package com.melrador.simba.utils.task;

public class DefaultTaskWorker extends TaskWorker {

    public DefaultTaskWorker() {
        this("Default");
    }

    public DefaultTaskWorker(String name) {
        this(name, TaskExecutor.defaultConfig);
    }

    public DefaultTaskWorker(String name, TaskExecutor.Config config) {
        super(new TaskExecutor("TW#" + name, config));
    }

}
