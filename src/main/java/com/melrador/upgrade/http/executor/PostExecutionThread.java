/*
 * Supplies the RxJava Scheduler on which results are delivered.
 */
package com.melrador.upgrade.http.executor;

import io.reactivex.Scheduler;

public interface PostExecutionThread {

    Scheduler getScheduler();
}
