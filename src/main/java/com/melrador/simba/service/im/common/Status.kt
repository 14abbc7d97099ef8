/*
 * Declares what a business response exposes: a numeric code and its message text.
 */
package com.melrador.simba.service.im.common

/**
 * 业务响应code
 */
interface Status {
    val code: Int
    val msg: String
}
