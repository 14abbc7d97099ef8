package com.melrador.commonlib.utils

import android.os.SystemClock

/** Throttle for repeated taps and triggers. */
object TimeIntervalUtil {
    private const val INTERVAL = 1000L
    private var lastTime = -INTERVAL

    /** True when at least [INTERVAL] ms passed since the last allowed call; false refuses this one. */
    @JvmStatic
    @Synchronized
    fun keepReOperate(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (now - lastTime < INTERVAL) return false
        lastTime = now
        return true
    }
}
