/*
 * Items that supply the Chinese text to be indexed by pinyin.
 */
package com.melrador.simba.widget.search

/**
 * 转拼音索引
 */
interface CN {
    fun chinese(): String
}
