@file:JvmName("MessageInputTypesFragmentKt")

package com.melrador.simba.fragment

// Replaces the scheme and host of url with domain, keeping the path
fun replaceDomain(domain: String, url: String): String {
    val startIndex = url.indexOf("://") + 3
    val shortUrl = url.substring(startIndex)
    val endIndex = shortUrl.indexOf("/")
    val end = shortUrl.substring(endIndex)
    return domain + end
}
