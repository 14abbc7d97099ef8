package com.melrador.simba.widget.search

import com.melrador.commonlib.utils.Trans2PinYin

object CNPinyinFactory {

    /**
     * The pinyin of [cn]'s Chinese text, or null when there is no item or no text to index.
     */
    @JvmStatic
    fun <T : CN> createCNPinyin(cn: T?): CNPinyin<T>? {
        val chinese: String? = cn?.chinese()
        val text = chinese?.trim()
        if (cn == null || text.isNullOrEmpty()) return null
        return CNPinyin(cn, Trans2PinYin.getInstance().convertAll(text))
    }
}
