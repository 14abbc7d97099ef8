/*
 * Contract for results that expose an integer code and an optional message.
 */
package com.melrador.simba.service.im.packets

interface Status {
    fun getCode(): Int
    fun getMsg(): String?
}
