/*
 * Extracts a zip file into a target directory by trying several extractor implementations in a
 * fixed order until one succeeds. The public unzip builds an UnzipTask and creates ZipFile, Zip4J
 * and ZipStream workers in that order. It wraps the caller's ArchiverListener in a supervisor that
 * logs each stage and forwards start, progress, success and failure. The array overload runs the
 * workers one after another; a worker whose unzip returns null has wipeAss called on it before the
 * next worker is tried.
 */
package com.melrador.sdk.android.core.archiver;

import android.util.Log;

import com.melrador.sdk.android.core.archiver.supervisors.IArchiveWorkSupervisor;
import com.melrador.sdk.android.core.archiver.workers.Archiver;
import com.melrador.sdk.android.core.archiver.workers.Zip4JArchiver;
import com.melrador.sdk.android.core.archiver.workers.ZipFileArchiver;
import com.melrador.sdk.android.core.archiver.workers.ZipStreamArchiver;

/**
 * 解压管理，依次尝试多种解压工具
 */
public class ArchiverManager {

    /**
     *  @param zipFile 待解压文件路径
     *  @param targetDirectory 目标文件目录
     * */
    public void unzip(String zipFile, String targetDirectory, final ArchiverListener archiverListener) {
        // The two-argument constructor leaves the rename null and the archive type 1.
        UnzipTask task = new UnzipTask(zipFile, targetDirectory);

        /*
         * 创建解压工具组数据
         * 1 = ZipFile，3 = Zip4J，2 = ZipStream
         */
        final Archiver[] archiverList = generateWorkerList(1, 3, 2);

        // The listener hears only start, progress, success and failure; task begin and end are
        // only logged.
        IArchiveWorkSupervisor supervisor = new IArchiveWorkSupervisor() {
            @Override
            public void onTaskBegin() {
                String logText = "unzip begin";
                Log.d("AiJiaCore", logText);
            }

            @Override
            public void onStart(Archiver archiver) {
                String logText = "unzip start";
                Log.d("AiJiaCore", logText);
                // The listener may get several onStart calls, one for each worker that becomes
                // ready during fallback.
                archiverListener.onStart();
            }

            @Override
            public void onProgress(Archiver archiver, long entryCount, long current) {
                archiverListener.onProgress(entryCount, current);
            }

            @Override
            public void onSuccess(Archiver archiver) {
                String logText = "unzip success , archiver : " + archiver.toString();
                Log.d("AiJiaCore", logText);
                // The listener receives the successful worker's target file.
                archiverListener.onSuccess(archiver.getTargetFile());
            }

            @Override
            public void onFailure(Archiver archiver, String description, Exception e) {
                String logText = "unzip failure";
                Log.d("AiJiaCore", logText);
                // Only the exception is forwarded; the description is logged nowhere.
                archiverListener.onFailure(e);
            }

            @Override
            public void onTaskEnd(boolean isSuccess) {
                String logText = "unzip end";
                Log.d("AiJiaCore", logText);
            }
        };

        // 顺序解压 ，当一种解压工具解压失败时，尝试下一种工具
        unzip(task, archiverList, supervisor);
    }

    /**
     * 顺序解压 ，当一种解压工具解压失败时，尝试下一种工具
     * @param task                              解压缩任务
     * @param archivers                         解压工具列表
     * @param workSupervisor                    解压工作监工
     * @return 执行结果
     */
    private boolean unzip(
            UnzipTask task,
            Archiver[] archivers,
            IArchiveWorkSupervisor workSupervisor) {
        workSupervisor.onTaskBegin();
        for (Archiver archiver : archivers) {
            // A worker whose getReady returns false is skipped without calling wipeAss.
            if (archiver.getReady(task, workSupervisor)) {
                workSupervisor.onStart(archiver);
                // A null result from unzip counts as failure.
                if (null != archiver.unzip(task, workSupervisor)) {
                    workSupervisor.onSuccess(archiver);
                    workSupervisor.onTaskEnd(true);
                    return true;
                } else {
                    // wipe dir assets
                    archiver.wipeAss(task);
                }
            }
        }
        workSupervisor.onTaskEnd(false);
        return false;
    }

    /**
     * 使用单个解压工具解压
     * @param task                              解压缩任务
     * @param workSupervisor                    解压工作监工
     * @return 执行结果
     */
    private boolean unzip(
            UnzipTask task,
            Archiver archiver,
            IArchiveWorkSupervisor workSupervisor) {

        // Unlike the array version, unzip is attempted even when getReady returns false; only
        // onStart is skipped in that case.
        workSupervisor.onTaskBegin();
        if (archiver.getReady(task, workSupervisor)) {
            workSupervisor.onStart(archiver);
        }
        if (null != archiver.unzip(task, workSupervisor)) {
            workSupervisor.onSuccess(archiver);
            workSupervisor.onTaskEnd(true);
            return true;
        }

        workSupervisor.onTaskEnd(false);
        return false;
    }

    /**
     * 根据给定的解压类型数组生成解压工具数组
     * @param types             解压类型
     * @return                  解压工具数组
     */
    private final Archiver[] generateWorkerList(int... types) {
        // Code 1 maps to ZipFile, 2 to ZipStream and 3 to Zip4J; an unrecognised code leaves its
        // slot null.
        Archiver[] archivers = new Archiver[types.length];
        for (int i = 0; i < types.length; i++) {

            switch (types[i]) {
                case 1:
                    archivers[i] = new ZipFileArchiver();
                    break;
                case 2:
                    archivers[i] = new ZipStreamArchiver();
                    break;
                case 3:
                    archivers[i] = new Zip4JArchiver();
                    break;

                default:
            }
        }
        return archivers;
    }
}
