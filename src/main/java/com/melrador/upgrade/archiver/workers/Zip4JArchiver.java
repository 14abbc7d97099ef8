/*
 * Extracts through the Zip4J library, reading entry names as GBK, one header at a time. Each
 * header's path is checked against the target directory before extraction, and progress is
 * reported per header. The result is the path of the first header under the target directory. An
 * invalid archive or a single-header archive returns null without onFailure, while thrown
 * exceptions are reported.
 */
package com.melrador.upgrade.archiver.workers;

import com.melrador.upgrade.archiver.UnzipTask;
import com.melrador.upgrade.archiver.supervisors.IArchiveWorkSupervisor;

import java.io.File;
import java.io.IOException;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

/**
 * Zip4JArchiver
 */
public class Zip4JArchiver extends BaseArchiver {


    @Override
    public File unzip(UnzipTask task, final IArchiveWorkSupervisor supervisor) {
        logStart();
        try {
            ZipFile zipFile = new ZipFile(task.getZipFilePath());
            zipFile.setFileNameCharset("GBK");       //支持中文文件名称
            if (!zipFile.isValidZipFile()) {
                return null;
            }
            File destDir = new File(task.getTargetDirectory());
            if (!destDir.exists()) {
                destDir.mkdir();
            }

            // The count is the number of headers minus one, so the last progress call reports an
            // index equal to the total: three headers give total 2 and indexes 0, 1 and 2.
            long totalItemCount = zipFile.getFileHeaders().size() - 1;
            // A single header yields zero here, and the attempt counts as failed.
            if (totalItemCount == 0) {
                return null;
            }

            // The type is FILE only for exactly two headers; three or more give DIRECTORY.
            if (totalItemCount == 1) {
                mUnzipTargetFileType = UnzipTargetFileType.FILE;
            } else {
                mUnzipTargetFileType = UnzipTargetFileType.DIRECTORY;
            }
            mTargetFile = new File(task.getTargetDirectory() + File.separator + ((FileHeader) zipFile.getFileHeaders().get(0)).getFileName());

            for (int i = 0; i < zipFile.getFileHeaders().size(); i++) {
                FileHeader fileHeader = (FileHeader) zipFile.getFileHeaders().get(i);
                // Called only for its check: an entry that resolves outside the target directory
                // throws IOException before that entry is written. Entries already extracted
                // remain until wipeAss runs.
                resolveEntry(task.getTargetDirectory(), fileHeader.getFileName());
                zipFile.extractFile(fileHeader, task.getTargetDirectory());
                supervisor.onProgress(Zip4JArchiver.this, i, totalItemCount);
            }
        } catch (ZipException e) {
            supervisor.onFailure(this, e.getMessage(), e);
            return null;
        } catch (Exception e) {
            supervisor.onFailure(this, e.getMessage(), e);
            return null;
        }
        logEnd();
        return mTargetFile;
    }

    /**
     * Compares canonical paths, so ".." segments and symlinks are resolved first. The prefix
     * ending in the separator keeps /data/up2 from passing as a path inside /data/up.
     */
    private static File resolveEntry(String targetDirectory, String entryName) throws IOException {
        File file = new File(targetDirectory + File.separator + entryName);
        String basePath = new File(targetDirectory).getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        String filePath = file.getCanonicalPath();
        if (!filePath.equals(basePath) && !filePath.startsWith(prefix)) {
            throw new IOException("Entry is outside of the target directory: " + entryName);
        }
        return file;
    }

    @Override
    public String toString() {
        return "Zip4JArchiver{" +
                "startTime=" + startTime +
                ", finishTime=" + finishTime +
                '}';
    }
}
