/*
 * Generic response envelope holding a status code, a message and typed data.
 */
package com.melrador.simba.api.domain

open class BaseResponse<T>  {
    val code: Int? = -1
    var msg: String? = null
        private set
    val data: T? = null
}
