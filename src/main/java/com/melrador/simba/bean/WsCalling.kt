/*
 * An envelope in which the msgType string labels an untyped, mutable data payload.
 */
package com.melrador.simba.bean

data class WsCalling(
    var data: Any?,
    var msgType: String?
)
