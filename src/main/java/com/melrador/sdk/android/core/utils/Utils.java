package com.melrador.sdk.android.core.utils;

import android.app.Application;

public final class Utils {

    private Utils() {
    }

    /**
     * 当前进程的 Application
     */
    public static Application getApp() {
        return com.blankj.utilcode.util.Utils.getApp();
    }
}
