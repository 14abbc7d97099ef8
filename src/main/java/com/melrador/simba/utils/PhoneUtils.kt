/*
 * Finds phone numbers in text: an 11-digit run starting with 1, or the same run preceded by 86,
 * with no digit directly before or after. getPhone collects the matches and keeps only the bare
 * 11-digit form, so 86-prefixed numbers are dropped. isPhone reports any match, including the
 * 86-prefixed form.
 */
package com.melrador.simba.utils

import android.text.SpannableString
import java.util.ArrayList
import java.util.regex.Pattern

object PhoneUtils {

    /**
     * 获取字符串中的所有手机号
     *
     * @param content 要解析手机号的字符串
     * @return List 解析到的手机号集合
     */
    fun getPhone(content: String): List<String> {
        val result = ArrayList<String>()
        // For "a13812345678b" the match is 13812345678; in "138123456789" nothing matches, because
        // a twelfth digit follows.
        val patternstr = "(?<!\\d)(?:(?:1\\d{10})|(?:861\\d{10}))(?!\\d)"
        val pattern = Pattern.compile(patternstr)
        val mat = pattern.matcher(content)
        val sb = StringBuffer(64)
        while (mat.find()) {
            sb.append(mat.group())
            sb.append(",")
        }
        val len = sb.length
        if (len > 0) {
            // Drops the trailing comma before splitting the joined matches back apart.
            sb.deleteCharAt(len - 1)
            val ss = sb.toString().split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            for (st in ss) {
                // Only numbers of exactly 11 digits starting with 1 pass, so "8613812345678" is
                // matched above but discarded here.
                val isphone = Pattern.matches("^(1)\\d{10}$", st)
                if (isphone) {
                    result.add(st)
                }
            }
        }
        return result
    }

    /**
     * 获取字符串中的所有手机号
     *
     * @param content 要解析手机号的字符串
     * @return List 解析到的手机号集合
     */
    fun getPhone(content: SpannableString): List<String> {
        val result = ArrayList<String>()
        val patternstr = "(?<!\\d)(?:(?:1\\d{10})|(?:861\\d{10}))(?!\\d)"
        val pattern = Pattern.compile(patternstr)
        // Matcher accepts the SpannableString as a CharSequence, so only its characters are
        // searched and its spans play no part.
        val mat = pattern.matcher(content)
        val sb = StringBuffer(64)
        while (mat.find()) {
            sb.append(mat.group())
            sb.append(",")
        }
        val len = sb.length
        if (len > 0) {
            sb.deleteCharAt(len - 1)
            val ss = sb.toString().split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            for (st in ss) {
                val isphone = Pattern.matches("^(1)\\d{10}$", st)
                if (isphone) {
                    result.add(st)
                }
            }
        }
        return result
    }

    /**
     * 判断字符串中是否有手机号
     *
     * @param content 字符串
     * @return boolean 是否有手机号
     */
    fun isPhone(content: String): Boolean {
        val patternstr = "(?<!\\d)(?:(?:1\\d{10})|(?:861\\d{10}))(?!\\d)"
        val pattern = Pattern.compile(patternstr)
        val mat = pattern.matcher(content)
        return mat.find()
    }
}
