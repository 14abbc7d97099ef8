/*
 * Shared preparation, cleanup and result fields for the concrete workers, which fill mTargetFile
 * and mUnzipTargetFileType inside unzip. getReady fails fast when the zip is absent and clears an
 * earlier extraction, so stale files do not mix with new ones. wipeAss removes output after a
 * failed attempt.
 */
package com.melrador.upgrade.archiver.workers;

import android.text.TextUtils;

import com.melrador.upgrade.archiver.UnzipTask;
import com.melrador.upgrade.archiver.supervisors.IArchiveWorkSupervisor;
import com.melrador.upgrade.util.FileUtil;

import java.io.File;

/**
 * BaseArchiver
 * <p/>
 */
@SuppressWarnings("WeakerAccess")
public abstract class BaseArchiver implements Archiver {

    /**
     * Set by logStart and logEnd, and read only by the workers' toString.
     */
    protected long startTime = 0;
    protected long finishTime = 0;
    protected File mTargetFile;
    protected UnzipTargetFileType mUnzipTargetFileType;

    @Override
    public boolean getReady(UnzipTask task, IArchiveWorkSupervisor supervisor) {
        final File zipFile = new File(task.getZipFilePath());
        if (!zipFile.exists()) {
            supervisor.onFailure(this, "压缩文件不存在！", new Exception("压缩文件不存在！"));
            return false;
        }
        //以新名保存 删除 老目录
        File oldFile = new File(task.getTargetDirectory() + File.separator + (TextUtils.isEmpty(task.getDirectoryRename()) ? "bundle" : task.getDirectoryRename()));
        //已存在删除先
        if (oldFile.exists())
            FileUtil.delete(oldFile);
        // Example: with target /data/up and no rename, /data/up/bundle has been deleted by this
        // point. An empty rename is handled the same way.
        return true;
    }

    @Override
    public boolean wipeAss(UnzipTask task) {
        FileUtil.delete(new File(task.getTargetDirectory() + File.separator + task.getDirectoryRename()));
        FileUtil.delete(new File(task.getTargetDirectory() + File.separator + "bundle"));
        return true;
    }

    protected void logStart() {
        startTime = System.currentTimeMillis();
    }

    protected void logEnd() {
        finishTime = System.currentTimeMillis();
    }

    @Override
    public File getTargetFile() {
        return mTargetFile;
    }

    @Override
    public UnzipTargetFileType getUnzipTargetFileType() {
        return mUnzipTargetFileType;
    }

}
