/*
 * Holds the inputs of one extraction: archive path, target directory, an optional name for the
 * output directory and an archive type code. Both constructors set the type to 1. The
 * three-argument constructor chains to the two-argument one and then sets the rename, which
 * otherwise stays null.
 */
package com.melrador.sdk.android.core.archiver;

/**
 * 解归档任务
 */
public class UnzipTask {

    /**
     * 归档文件路径
     */
    private String mZipFilePath;

    /**
     * 解压目标目录
     */
    private String mTargetDirectory = "";

    /**
     * 存放目录重命名
     */
    private String mDirectoryRename;

    /**
     * Public as well as having accessors, so it can be changed directly.
     */
    public Integer mArchiveType;

    public UnzipTask(String zipFilePath, String targetDirectory, String directoryRename) {
        this(zipFilePath, targetDirectory);
        mDirectoryRename = directoryRename;
    }

    public UnzipTask(String zipFilePath, String targetDirectory) {
        mArchiveType = 1;
        mZipFilePath = zipFilePath;
        // The constructor always replaces the "" default, so the field is whatever was passed,
        // including null.
        this.mTargetDirectory = targetDirectory;
    }

    public String getZipFilePath() {
        return mZipFilePath;
    }

    public void setZipFilePath(String zipFilePath) {
        this.mZipFilePath = zipFilePath;
    }

    public String getTargetDirectory() {
        return mTargetDirectory;
    }

    public void setTargetDirectory(String targetDirectory) {
        this.mTargetDirectory = targetDirectory;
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
