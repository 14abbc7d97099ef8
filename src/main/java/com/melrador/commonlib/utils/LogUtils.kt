package com.melrador.commonlib.utils

import android.util.Log

object LogUtils {
    private const val TAG = "commonlib"
    private const val HTTP_TAG = "http"

    /** Logs request and response traces. */
    @JvmStatic
    fun httpLog(msg: Any?) {
        Log.d(HTTP_TAG, msg.toString())
    }

    @JvmStatic
    fun e(msg: Any?) {
        Log.e(TAG, msg.toString())
    }
}
