/*
 * Generic envelope for server replies, holding a numeric code, a message and an optional typed
 * payload.
 */
package com.sylavia.imcore.log.bean

internal class BaseResponse<T> {
    val code: Int? = -1
    val msg: String? = null
    val data: T? = null
}
