package com.melrador.simba.widget.search

import java.io.Serializable

/**
 * The pinyin of one item's [CN.chinese] text, for the letter index of the contact and designer
 * lists. [firstChar] is the upper-case initial, or '#' when the text does not begin with a letter;
 * items sort by initial ('#' last), then by the whole pinyin.
 */
class CNPinyin<T : CN>(val data: T, val pinyin: String) : Serializable, Comparable<CNPinyin<T>> {

    var firstChar: Char = pinyin.firstOrNull()?.uppercaseChar()?.takeIf { it in 'A'..'Z' } ?: '#'

    override fun compareTo(other: CNPinyin<T>): Int {
        if (firstChar != other.firstChar) {
            if (firstChar == '#') return 1
            if (other.firstChar == '#') return -1
            return firstChar.compareTo(other.firstChar)
        }
        return pinyin.compareTo(other.pinyin)
    }

    override fun toString(): String = "$firstChar $pinyin"
}
