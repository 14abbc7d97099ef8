/*
 * Logs the crashing thread's name and the throwable's message through the HTTP log, then prints
 * the stack trace; either argument may be null.
 */
package com.melrador.simba.utils.never

import com.melrador.commonlib.utils.LogUtils

class LoveCatchHandler : NeverCrash.CrashHandler {
    override fun uncaughtException(
        thread: Thread?,
        throwable: Throwable?
    ) {
        LogUtils.httpLog("----->" + "LoveCatchHandler-xxxxxxxx-> thread = " + thread?.name + " error = " + throwable?.message)
        throwable?.printStackTrace()
    }
}
