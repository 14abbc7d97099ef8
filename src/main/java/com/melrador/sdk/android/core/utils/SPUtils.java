package com.melrador.sdk.android.core.utils;

/**
 * 默认的 SharedPreferences 文件
 */
public final class SPUtils {

    private static final SPUtils INSTANCE = new SPUtils();

    private SPUtils() {
    }

    public static SPUtils getInstance() {
        return INSTANCE;
    }

    public void clear() {
        com.blankj.utilcode.util.SPUtils.getInstance().clear();
    }
}
