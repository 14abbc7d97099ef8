/*
 * Text helpers: thousands grouping of numeric strings, an image URL suffix, list joining, and
 * regex checks for long digit runs and ID-number shapes. The methods keep no state.
 */
package com.melrador.simba.utils

import android.text.SpannableString
import com.melrador.commonlib.ex.toSafe
import java.text.DecimalFormat
import java.util.regex.Pattern

object FormatUtil {

    /**
     * 千分位分割，保留原有小数位数（最多两位）
     */
    fun fmtMicrometer(text: String): String? {
        // The character count after the first '.' picks the pattern: "1234.5" gives 6-4-1=1, so
        // "1,234.5". Three or more places round to two, so "1234.567" becomes "1,234.57".
        val df = when {
            text.indexOf(".") > 0 -> when {
                text.length - text.indexOf(".") - 1 == 0 -> DecimalFormat("###,##0.")
                text.length - text.indexOf(".") - 1 == 1 -> DecimalFormat("###,##0.0")
                else -> DecimalFormat("###,##0.00")
            }
            else -> DecimalFormat("###,##0")
        }
        var d = 0.0
        try {
            // Unparseable text stays 0.0, so "abc" formats as "0".
            d = text.toDouble()
        } catch (e: Exception) {
        }

        return df.format(d)
    }

    /**
     * 分割，不带小数点
     */
    fun fmtMicrometerInt(text: String): String? {
        val df = DecimalFormat("###,##0")
        var d = 0.0
        try {
            d = text.toDouble()
        } catch (e: Exception) {
        }

        return df.format(d)
    }


    /**
     * 添加原图标记
     */
    fun addImgUrlOriginal(url: String?): String {
        // Every "!original" is stripped and one appended, so the suffix appears once, at the end.
        return if ((url.toSafe().endsWith("!original"))) {
            url?.replace("!original", "") + "!original"
        } else {
            url + "!original"
        }
    }


    fun listToString(list: ArrayList<String>, separator: String): String {
        val stringBuilder = StringBuilder()
        for (string in list) {
            stringBuilder.append(string).append(separator)
        }
        // Cuts the trailing separator: ["a","b"] with "," gives "a,b".
        return if (list.isEmpty())
            ""
        else
            stringBuilder.toString().substring(0, stringBuilder.toString().length - separator.length)
    }

    /**
     * 是否包含12位以上的连续数字（可带x/X结尾）
     */
    fun isLongNumberAndX(content: String): Boolean {
        // find() matches anywhere, and the digits may be split by whitespace, so "1234 5678 9012"
        // counts.
        val p = Pattern.compile("(\\d\\s*){12,}(x|X)|(\\d\\s*){12,}")
        return p.matcher(content).find()
    }


    /**
     * 获取所有12位以上的连续数字（可带x/X结尾）
     */
    fun getLongNumberAndX(content: SpannableString): List<String>? {
        val result = ArrayList<String>()

        val p = Pattern.compile("(\\d\\s*){12,}(x|X)|(\\d\\s*){12,}")
        val m = p.matcher(content)
        val buffer = StringBuffer()
        while (m.find()) {
            buffer.append(m.group()).append(",")
        }

        // Matches are joined by commas and split again; no match holds a comma, so each returns
        // whole.
        val length = buffer.length
        if (length > 0) {
            buffer.deleteCharAt(length - 1)
            // 逗号分隔
            val splitArray = buffer.toString().split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

            // 判断分隔结果
            for (sp in splitArray) {
                if (Pattern.matches("(\\d\\s*){12,}(x|X)|(\\d\\s*){12,}", sp)) {
                    result.add(sp)
                }
            }
        }
        return result
    }


    //判断证件号码
    fun isIdCardRegx(content: String): Boolean {
        // matches() needs the whole string: 17 digits plus a digit, x or X, or exactly 15 digits.
        val ss = Pattern.compile("\\d{17}[\\dxX]|\\d{15}").matcher(content)
        return ss.matches()
    }

}
