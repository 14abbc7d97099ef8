/*
 * Callback that receives either a message of type T or a failure.
 */
package com.melrador.simba.service

/**
 * ImMessage callback
 */
interface ImMessageCallback<T> {
    fun onFailure(e: Throwable)

    fun onMessage(text: T)
}
