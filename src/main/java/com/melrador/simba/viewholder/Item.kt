/*
 * Pairs a contact with its pinyin key so that items sort by that key; isFirst is a mutable flag
 * that defaults to false.
 */
package com.melrador.simba.viewholder

import com.melrador.simba.greendao.ContactUser
import com.melrador.simba.widget.search.CNPinyin

class Item(val user: ContactUser, var pinyin: CNPinyin<ContactUser>, var isFirst: Boolean = false) : Comparable<Item> {

    override fun compareTo(other: Item): Int {
        return this.pinyin.compareTo(other.pinyin)
    }
}
