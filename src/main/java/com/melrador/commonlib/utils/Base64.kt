package com.melrador.commonlib.utils

object Base64 {
    /** Base64 text of [bytes], on one line. */
    @JvmStatic
    fun encode(bytes: ByteArray): String = android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP)
}
