package com.melrador.upgrade;

/**
 * 模块资源路径
 */
public class PatchResource {

    private static final PatchResource INSTANCE = new PatchResource();

    public static PatchResource getInstance() {
        return INSTANCE;
    }

    /**
     * 模块解压目录，与下载目录相同：files/bundles
     */
    public String getModulesDir() {
        return PatchManager.getInstance().getContext().getFilesDir().getAbsolutePath() + "/bundles";
    }
}
