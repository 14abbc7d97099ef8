/*
 * Contract for one extraction strategy. The manager calls getReady, then unzip, which returns the
 * extracted root or null, and then wipeAss to discard partial output before the next strategy
 * runs.
 */
package com.melrador.upgrade.archiver.workers;

import com.melrador.upgrade.archiver.UnzipTask;
import com.melrador.upgrade.archiver.supervisors.IArchiveWorkSupervisor;

import java.io.File;

/**
 * 解压方案 zip执行类
 */

public interface Archiver {

    /**
     * Set inside unzip from the first entry the worker meets.
     */
    enum UnzipTargetFileType{
        DIRECTORY, // 归档后的数据为目录状态
        FILE, // 归档后数据为文件状态
    }

    /**
     * 准备工作，返回是否准备好了
     */
    boolean getReady(UnzipTask task, IArchiveWorkSupervisor supervisor);

    /**
     * zip转换
     */
    File unzip(UnzipTask task, IArchiveWorkSupervisor supervisor);

    /**
     * 清理归档数据，尽量在每次任务完成后调用
     */
    boolean wipeAss(UnzipTask task);

    /**
     * 归档的目标数据
     */
    File getTargetFile();

    /**
     * 归档后 目标类型 如目录或文件
     */
    UnzipTargetFileType getUnzipTargetFileType();

}
