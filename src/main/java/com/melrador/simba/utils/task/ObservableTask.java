/*
 * Lets a task have observers: registration goes to a private TaskObservable, and subclasses call
 * the notify methods to hand this task and a result or progress array to it.
 */
package com.melrador.simba.utils.task;

/**
 * 可被观察的Task，如果需要被Observer观察结果，应该使用这个ObservableTask
 */
public abstract class ObservableTask extends Task {

    private TaskObservable observable = new TaskObservable();

    public void registerObserver(TaskObserver observer) {
        observable.registerObserver(observer);
    }

    public void unregisterObserver(TaskObserver observer) {
        observable.unregisterObserver(observer);
    }

    protected final void notifyTaskResult(Object[] ret) {
        observable.onTaskResult(this, ret);
    }

    protected final void notifyTaskProgress(Object[] ret) {
        observable.onTaskProgress(this, ret);
    }

}
