package com.melrador.simba.utils

/**
 * Reads values out of link URLs.
 */
object UrlUtil {
    /**
     * The value of the query parameter [name] in [url], the name matched without regard to case
     * ("orderid" finds "orderId=12" and gives "12"); null when the url has no such parameter.
     */
    @JvmStatic
    fun getUrlParameterReg(url: String?, name: String): String? {
        if (url == null) return null
        val match = Regex("[?&]" + Regex.escape(name) + "=([^&#]*)", RegexOption.IGNORE_CASE).find(url)
        return match?.groupValues?.get(1)
    }
}
