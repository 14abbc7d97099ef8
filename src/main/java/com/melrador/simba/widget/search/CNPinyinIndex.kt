/*
 * Serializable holder pairing a CNPinyin entry with start and end positions, shown together by
 * toString.
 */
package com.melrador.simba.widget.search

import java.io.Serializable

class CNPinyinIndex<T : CN> constructor(val cnPinyin: CNPinyin<T>, val start: Int, val end: Int) :
    Serializable {

    override fun toString(): String {
        return "$cnPinyin  start $start  end $end"
    }

}
