package com.melrador.sdk.android.core.utils;

public final class PathUtils {

    private PathUtils() {
    }

    /**
     * 外部存储的 DCIM 目录
     */
    public static String getExternalDcimPath() {
        return com.blankj.utilcode.util.PathUtils.getExternalDcimPath();
    }

    /**
     * 外部存储的 Download 目录
     */
    public static String getExternalDownloadsPath() {
        return com.blankj.utilcode.util.PathUtils.getExternalDownloadsPath();
    }
}
