/*
 * Extracts a zip into a directory by trying up to three extraction workers in a fixed order until
 * one of them returns a result. The public unzip builds a task and a fresh worker array, then
 * passes an anonymous supervisor that logs and forwards worker callbacks to the caller's
 * ArchiverListener. The fallback loop calls getReady, onStart and unzip for each worker, and calls
 * wipeAss after an unzip that returns null. Each worker that fails reports on its own, so the
 * listener can get onStart and onFailure for one worker before the next worker starts.
 */
package com.melrador.upgrade.archiver;

import android.util.Log;

import com.melrador.upgrade.archiver.intdefs.WorkerType;
import com.melrador.upgrade.archiver.supervisors.IArchiveWorkSupervisor;
import com.melrador.upgrade.archiver.workers.Archiver;
import com.melrador.upgrade.archiver.workers.Zip4JArchiver;
import com.melrador.upgrade.archiver.workers.ZipFileArchiver;
import com.melrador.upgrade.archiver.workers.ZipStreamArchiver;

import java.io.File;

/**
 * Description : 解压管理,传入解压包地址，解压执行目录
 */
public class ArchiverManager {
    private static final String TAG = "ArchiverManager";

    /**
     * 解压zip包
     *
     * @param zipFilePath      压缩包地址
     * @param targetDirectory  解压目标地址
     * @param archiverListener 解压监听
     */
    public void unzip(String zipFilePath, String targetDirectory, final ArchiverListener archiverListener) {
        UnzipTask unzipTask = new UnzipTask(zipFilePath, targetDirectory);
        // The array order sets the fallback order: ZipFile first, then Zip4J, then ZipInputStream.
        Archiver[] archivers = generateWorkerList(WorkerType.WORKER_ZIPFILE, WorkerType.WORKER_ZIP4J, WorkerType.WORKER_ZIPSTREAM);
        unzip(unzipTask, archivers, new IArchiveWorkSupervisor() {
            @Override
            public void onTaskBegin() {
                Log.d(TAG, "unzip begin");
            }

            @Override
            public void onStart(Archiver archiver) {
                Log.d(TAG, "unzip start");
                archiverListener.onStart();
            }

            @Override
            public void onProgress(Archiver archiver, long currentItemIndex, long totalItemCount) {
                archiverListener.onProgress(currentItemIndex, totalItemCount);
            }

            @Override
            public void onSuccess(Archiver archiver) {
                Log.d(TAG, "unzip success , archiver : " + archiver.toString());
                // getTargetFile is the path of the first entry under the target directory, not the
                // target directory itself.
                archiverListener.onSuccess(archiver.getTargetFile());
            }

            @Override
            public void onFailure(Archiver archiver, String errorInfo, Exception e) {
                Log.d(TAG, "unzip failure");
                // This fires for each worker that reports a failure, including getReady's
                // missing-file check. A missing zip therefore reaches the listener three times,
                // with no onStart.
                archiverListener.onFailure(e);
            }

            @Override
            public void onTaskEnd(boolean hasAnyOneSuccess) {
                // When every worker fails, the task ends here with only a log line, and the
                // listener gets no separate final call.
                Log.d(TAG, "unzip end");
            }
        });
    }

    /**
     * 解压，依次尝试各个解压方案，直到有一个成功
     */
    private boolean unzip(UnzipTask task, Archiver[] workerList, IArchiveWorkSupervisor supervisor) {
        supervisor.onTaskBegin();
        boolean ret = false;
        // The loop stops at the first non-null result. A worker whose getReady returns false is
        // skipped, with no unzip and no wipeAss.
        for (Archiver worker : workerList) {
            if (worker.getReady(task, supervisor)) {
                supervisor.onStart(worker);
                final File result = worker.unzip(task, supervisor);
                if (result != null) {
                    ret = true;
                    supervisor.onSuccess(worker);
                    break;
                } else {
                    // The next worker's getReady also deletes the old target subdirectory before
                    // that worker extracts.
                    worker.wipeAss(task); // 解压失败，丢弃已解压的数据
                }
            }
        }
        supervisor.onTaskEnd(ret);
        return ret;
    }

    /**
     * 解压
     */
    private boolean unzip(UnzipTask task, Archiver workData, IArchiveWorkSupervisor supervisor) {
        supervisor.onTaskBegin();
        boolean ret = false;
        if (workData.getReady(task, supervisor)) {
            supervisor.onStart(workData);
        }
        final File result = workData.unzip(task, supervisor);
        if (result != null) {
            ret = true;
            supervisor.onSuccess(workData);
        }
        supervisor.onTaskEnd(ret); // 无论成功还是失败都结束了任务
        return ret;
    }

    /**
     * Builds a fresh worker on each call, so every run starts with null target fields. A value
     * outside the three WorkerType constants leaves its slot null.
     */
    private Archiver[] generateWorkerList(@WorkerType int... types) {
        Archiver[] ret = new Archiver[types.length];
        for (int i = 0; i < types.length; i++) {
            switch (types[i]) {
                case WorkerType.WORKER_ZIPFILE:
                    ret[i] = new ZipFileArchiver();
                    break;
                case WorkerType.WORKER_ZIPSTREAM:
                    ret[i] = new ZipStreamArchiver();
                    break;
                case WorkerType.WORKER_ZIP4J:
                    ret[i] = new Zip4JArchiver();
                    break;
            }
        }
        return ret;
    }


}
