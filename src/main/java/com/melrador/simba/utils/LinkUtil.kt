/*
 * Finds http and https URLs in text with one case-insensitive regex. Both getLink overloads
 * collect every match, join the matches with commas, remove the trailing comma, and split the
 * string back apart. They then keep each piece that matches the whole pattern again. isLink only
 * reports whether any match exists. Empty text, or text without a URL, gives an empty list or
 * false.
 */
package com.melrador.simba.utils

import android.text.SpannableString
import java.util.regex.Pattern

object LinkUtil {
    fun getLink(content: String): List<String> {
        val urls = mutableListOf<String>()
        val pattern = Pattern.compile("(?i)(http:|https:)//[[A-Za-z0-9\\._\\?%&+\\-=/#]]*")
        val matcher = pattern.matcher(content)
        // string buffer to concatenate links separated by ",".
        val sb = StringBuffer()
        while (matcher.find()) {
            val domain = matcher.group()
            sb.append(domain).append(",")
        }
        var key: String? = null
        /*
     * delete last comma if there is at least a link
     */
        val returnLength = sb.length
        if (returnLength > 0) {
            sb.deleteCharAt(returnLength - 1)
            key = sb.toString()
        }
        if (key != null) {
            val str = key.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            for (s in str) {
                if (Pattern.matches("(?i)(http:|https:)//[[A-Za-z0-9\\._\\?%&+\\-=/#]]*", s)) {
                    urls.add(s)
                }
            }
        }
        return urls
    }

    /**
     * Follows the same steps as the String overload. The matcher reads the SpannableString as a
     * CharSequence, so only its text is scanned and its spans play no part.
     */
    fun getLink(content: SpannableString): List<String> {
        val urls = mutableListOf<String>()
        val pattern = Pattern.compile("(?i)(http:|https:)//[[A-Za-z0-9\\._\\?%&+\\-=/#]]*")
        val matcher = pattern.matcher(content)
        // string buffer to concatenate links separated by ",".
        val sb = StringBuffer()
        while (matcher.find()) {
            val domain = matcher.group()
            sb.append(domain).append(",")
        }
        var key: String? = null
        /*
     * delete last comma if there is at least a link
     */
        val returnLength = sb.length
        if (returnLength > 0) {
            sb.deleteCharAt(returnLength - 1)
            key = sb.toString()
        }
        if (key != null) {
            val str = key.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            for (s in str) {
                if (Pattern.matches("(?i)(http:|https:)//[[A-Za-z0-9\\._\\?%&+\\-=/#]]*", s)) {
                    urls.add(s)
                }
            }
        }
        return urls
    }

    fun isLink(content: String): Boolean {
        // Returns true at the first match anywhere in the text. No list is built.
        return Pattern.compile("(?i)(http:|https:)//[[A-Za-z0-9\\._\\?%&+\\-=/#]]*").matcher(content).find()
    }

}
