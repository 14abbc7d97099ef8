/*
 * PostExecutionThread whose scheduler is the Android main thread, taken from RxAndroid's
 * AndroidSchedulers.
 */
package com.melrador.upgrade.http.executor.impl;

import com.melrador.upgrade.http.executor.PostExecutionThread;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class UIThread implements PostExecutionThread {


    public UIThread() {
    }

    @Override public Scheduler getScheduler() {
        return AndroidSchedulers.mainThread();
    }
}
