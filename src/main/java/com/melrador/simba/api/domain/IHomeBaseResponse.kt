/*
 * Generic wrapper pairing a numeric code and message with a payload of type T.
 */
package com.melrador.simba.api.domain

open class IHomeBaseResponse<T> {
    val code: Int? = -1
    var msg: String? = null
        /**
         * Private setters: outside code can read msg and obj but never assign them.
         */
        private set
    var obj: T? = null
        private set

}
