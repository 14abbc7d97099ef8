package com.melrador.commonlib.utils

import android.util.Log

object LogUtils {
    private const val TAG = "commonlib"
    private const val HTTP_TAG = "http"

    /** Logs request and response traces (under [tag] when given). */
    @JvmStatic
    @JvmOverloads
    fun httpLog(msg: Any?, tag: String = HTTP_TAG) {
        Log.d(tag, msg.toString())
    }

    @JvmStatic
    fun e(msg: Any?) {
        Log.e(TAG, msg.toString())
    }
}
