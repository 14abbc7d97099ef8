/*
 * Builds numeric ids from the current time to the second plus a five-digit counter that wraps
 * after 99999, under synchronization.
 */
package com.melrador.simba.service

import java.util.Date

object GenerateUUID {
    private var seq = 0

    private const val ROTATION = 99999

    private val date: Date = Date()

    @Synchronized
    fun next(): Long {
        if (seq > ROTATION) seq = 0

        date.time = System.currentTimeMillis()
        return String.format("%1\$tY%1\$tm%1\$td%1\$tk%1\$tM%1\$tS%2\$05d", date, seq++).toLong()
    }
}
