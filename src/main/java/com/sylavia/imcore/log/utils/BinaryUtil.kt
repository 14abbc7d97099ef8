package com.sylavia.imcore.log.utils

import android.util.Base64

object BinaryUtil {
    fun toBase64String(bytes: ByteArray): String = Base64.encodeToString(bytes, Base64.NO_WRAP)
}
