/*
 * Callbacks fired during extraction: onTaskBegin and onTaskEnd wrap the whole task, and the others
 * report on a single worker.
 */
package com.melrador.upgrade.archiver.supervisors;

import com.melrador.upgrade.archiver.workers.Archiver;

/**
 * 解压状态
 */
public interface IArchiveWorkSupervisor {

    void onTaskBegin();

    void onStart(Archiver archiver);

    void onProgress(Archiver archiver, long currentItemIndex, long totalItemCount);

    void onSuccess(Archiver archiver);

    void onFailure(Archiver archiver, String errorInfo, Exception e);

    void onTaskEnd(boolean hasAnyOneSuccess);

}
