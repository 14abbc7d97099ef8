package com.melrador.simba.update

import android.util.Base64

object BinaryUtil {

    /**
     * Base64 without line breaks, as the file service's contentMD5 expects.
     */
    fun toBase64String(binaryData: ByteArray): String {
        return Base64.encodeToString(binaryData, Base64.NO_WRAP)
    }
}
