/*
 * Callback that receives each inbound message and any error raised while handling it.
 */
package com.melrador.simba.service.im

interface ImMessageHandler<T> {
    fun onMessage(message: T)
    fun onThrowable(throwable: Throwable)
}
