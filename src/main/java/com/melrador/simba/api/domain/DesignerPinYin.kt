/*
 * Pairs a designer with its CNPinyin and sorts pairs by delegating compareTo to that pinyin.
 */
package com.melrador.simba.api.domain

import com.melrador.simba.widget.search.CNPinyin

class DesignerPinYin(
    val user: DesignerListResponse.Designer,
    var pinyin: CNPinyin<DesignerListResponse.Designer>,
    var isFirst: Boolean = false
) : Comparable<DesignerPinYin> {
    override fun compareTo(other: DesignerPinYin): Int {
        return pinyin.compareTo(other.pinyin)
    }
}
