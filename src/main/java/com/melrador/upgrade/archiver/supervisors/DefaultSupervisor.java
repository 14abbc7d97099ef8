/*
 * No-op implementation of IArchiveWorkSupervisor in which every callback has an empty body. It can
 * be passed where callbacks are required but ignored, or subclassed to override only the callbacks
 * needed.
 */
package com.melrador.upgrade.archiver.supervisors;

import com.melrador.upgrade.archiver.workers.Archiver;

/**
 * DefaultSupervisor
 */
public class DefaultSupervisor implements IArchiveWorkSupervisor {

    @Override
    public void onTaskBegin() {

    }

    @Override
    public void onStart(Archiver archiver) {

    }

    @Override
    public void onProgress(Archiver archiver, long currentItemIndex, long totalItemCount) {

    }

    @Override
    public void onSuccess(Archiver archiver) {

    }

    @Override
    public void onFailure(Archiver archiver, String errorInfo, Exception e) {

    }

    @Override
    public void onTaskEnd(boolean hasAnyOneSuccess) {

    }

}
