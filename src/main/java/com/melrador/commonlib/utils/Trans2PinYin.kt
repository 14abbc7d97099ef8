package com.melrador.commonlib.utils

import net.sourceforge.pinyin4j.PinyinHelper
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType

/** Chinese text to toneless lower-case pinyin (pinyin4j). */
class Trans2PinYin private constructor() {

    companion object {
        private val shared by lazy { Trans2PinYin() }

        @JvmStatic
        fun getInstance() = shared
    }

    private val format = HanyuPinyinOutputFormat().apply {
        caseType = HanyuPinyinCaseType.LOWERCASE
        toneType = HanyuPinyinToneType.WITHOUT_TONE
        vCharType = HanyuPinyinVCharType.WITH_V
    }

    private fun isChineseChar(c: Char) = c in '\u4e00'..'\u9fa5'

    /** True when [s] is not empty and every character is a Chinese one. */
    fun isChinese(s: String): Boolean = s.isNotEmpty() && s.all { isChineseChar(it) }

    /** Each Chinese character becomes its (first) pinyin, joined; other characters stay, lower-cased. */
    fun convertAll(s: String): String {
        val sb = StringBuilder()
        for (c in s) {
            val pinyin = if (isChineseChar(c)) PinyinHelper.toHanyuPinyinStringArray(c, format)?.firstOrNull() else null
            sb.append(pinyin ?: c.lowercaseChar())
        }
        return sb.toString()
    }
}
