/*
 * Keeps the app alive after uncaught exceptions by sending each one to a single registered
 * CrashHandler. initCatchHandler creates the singleton lazily, stores the handler, and posts a
 * task to the main thread that keeps re-running Looper.loop() inside a try block. It also installs
 * a default uncaught-exception handler for all other threads. Both paths read mCrashHandler, so a
 * later registration replaces the handler that both of them use.
 */
package com.melrador.simba.utils.never

import android.os.Handler
import android.os.Looper
import kotlin.LazyThreadSafetyMode

class NeverCrash private constructor() {
    private var mCrashHandler: CrashHandler? = null

    interface CrashHandler {
        fun uncaughtException(thread: Thread?, throwable: Throwable?)
    }

    private fun setCrashHandler(crashHandler: CrashHandler) {
        mCrashHandler = crashHandler
        // The posted task runs inside the main looper's own dispatch, so the nested Looper.loop()
        // takes over message handling from then on. An exception thrown by any later message lands
        // in the catch and does not end the thread.
        Handler(Looper.getMainLooper()).post(object : Runnable {
            override fun run() {
                // Restart the main looper whenever an exception escapes it
                while (true) {
                    try {
                        Looper.loop()
                    } catch (e: Throwable) {
                        if (mCrashHandler != null) {
                            mCrashHandler!!.uncaughtException(
                                Looper.getMainLooper()?.thread,
                                e
                            )
                        }
                    }
                }
            }
        })
        // Covers threads that are not running the main looper. Any previously set default handler
        // is replaced.
        Thread.setDefaultUncaughtExceptionHandler(object : Thread.UncaughtExceptionHandler {
            override fun uncaughtException(thread: Thread, e: Throwable) {
                mCrashHandler?.uncaughtException(thread, e)
            }
        })
    }

    companion object {

        private val instance: NeverCrash by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            NeverCrash()
        }

        fun initCatchHandler(crashHandler: CrashHandler) {
            instance.setCrashHandler(crashHandler)
        }
    }

}
