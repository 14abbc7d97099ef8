package com.melrador.upgrade.archiver;

import java.io.File;

/**
 * Description : 解压包 监听器接口
 * <p>
 */
public interface ArchiverListener {

    /**
     * Called once per worker attempt, so it can fire again after an earlier worker fails.
     */
    void onStart();

    void onSuccess(File targetFile);

    void onFailure(Exception e);

    /**
     * zip包内的文件总个数
     *
     * @param currentIndex 当前正解压的索引
     * @param totalCount   文件总数
     */
    void onProgress(long currentIndex, long totalCount);

}
