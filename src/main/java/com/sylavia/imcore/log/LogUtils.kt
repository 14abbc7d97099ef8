/*
 * Adapts ILog to the SDK LogUtils and tags every file and debug entry "IM_LOG".
 */
package com.sylavia.imcore.log

import com.melrador.imcore.log.ILog

object LogUtils : ILog {
    override fun file(s: Any?) {
        com.melrador.sdk.android.core.utils.LogUtils.file("IM_LOG", s)
    }

    override fun d(vararg s: Any?) {
        com.melrador.sdk.android.core.utils.LogUtils.d("IM_LOG", s)
    }
}
