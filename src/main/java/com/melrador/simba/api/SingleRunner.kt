/*
 * Runs suspend blocks one at a time; waiting callers take the Mutex in arrival order.
 */
package com.melrador.simba.api

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class SingleRunner {
    val mutex = Mutex()

    // 保证同一时间，只有一个任务被执行，只有多任务时才有效
    suspend fun <T> afterPrevious(
        block: suspend () -> T
    ): T {
        mutex.withLock {
            return block()
        }
    }
}
