package com.melrador.simba.update

import java.io.InputStream
import java.security.MessageDigest

object DigestUtils {

    /**
     * MD5 of everything the stream holds; the stream is read to its end and closed. A null stream
     * gives the digest of no bytes.
     */
    fun md5(input: InputStream?): ByteArray {
        val digest = MessageDigest.getInstance("MD5")
        input?.use {
            val buffer = ByteArray(8192)
            while (true) {
                val read = it.read(buffer)
                if (read < 0) break
                digest.update(buffer, 0, read)
            }
        }
        return digest.digest()
    }
}
