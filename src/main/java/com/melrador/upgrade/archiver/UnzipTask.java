/*
 * Mutable holder for one extraction request: the zip path, the directory to extract into, an
 * optional rename, and an archive type that defaults to TYPE_ZIP. Workers read only the zip path
 * and the target directory. The rename only decides which subdirectory BaseArchiver deletes before
 * and after a worker runs.
 */
package com.melrador.upgrade.archiver;

import com.melrador.upgrade.archiver.intdefs.ArchiveType;

/**
 * 解压任务
 */
@SuppressWarnings("WeakerAccess")
public class UnzipTask {
    private String mZipFilePath;
    private String mTargetDirectory = "";
    /**
     * Stays null with the two-argument constructor, and getReady then deletes the bundle
     * subdirectory instead.
     */
    private String mDirectoryRename;
    public Integer mArchiveType = ArchiveType.TYPE_ZIP;             //zip解压任务

    public UnzipTask(String zipFilePath, String targetDirectory) {
        mZipFilePath = zipFilePath;
        mTargetDirectory = targetDirectory;
    }

    public UnzipTask(String zipFilePath, String targetDirectory, String newName) {
        this(zipFilePath, targetDirectory);
        mDirectoryRename = newName;
    }

    public String getZipFilePath() {
        return mZipFilePath;
    }

    public void setZipFilePath(String zipFilePath) {
        mZipFilePath = zipFilePath;
    }

    public String getTargetDirectory() {
        return mTargetDirectory;
    }

    public void setTargetDirectory(String targetDirectory) {
        mTargetDirectory = targetDirectory;
    }

    public String getDirectoryRename() {
        return mDirectoryRename;
    }

    public void setDirectoryRename(String directoryRename) {
        mDirectoryRename = directoryRename;
    }

    public Integer getArchiveType() {
        return mArchiveType;
    }

    public void setArchiveType(Integer archiveType) {
        mArchiveType = archiveType;
    }
}
