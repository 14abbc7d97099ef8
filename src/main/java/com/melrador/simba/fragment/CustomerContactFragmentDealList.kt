/*
 * Turns contacts into the flat row list of the contact view. Each contact is followed by a
 * CustomerLine divider. Contacts whose pinyin initial is in charList keep their input order. Other
 * contacts come after them, headed by '#'. An EmptyBean is returned when no rows result.
 */
package com.melrador.simba.fragment

import com.melrador.commonlib.utils.LogUtils
import com.melrador.simba.viewholder.CustomerLine
import com.melrador.simba.viewholder.EmptyBean
import com.melrador.simba.viewholder.Item

suspend fun CustomerContactFragment.dealList(contactList: List<Item>): ArrayList<Any> {
    LogUtils.httpLog("----->" + "deal list size = " + contactList.size)

    val clbList = ArrayList<Any>()
    var letterMark = HashSet<Char>()
    val letterList = ArrayList<Any>()

    for (item in contactList) {
        if (CustomerContactFragment.charList.contains(item.pinyin.firstChar)) {// 属于字母
            if (!letterMark.contains(item.pinyin.firstChar)) {
                // Only the first contact seen for each initial is flagged as the header. Grouping
                // therefore depends on input order: a letter that shows up again later gets no
                // second header.
                item.isFirst = true
                letterList.add(item)
                letterList.add(CustomerLine())
                letterMark.add(item.pinyin.firstChar)
            } else {
                letterList.add(item)
                letterList.add(CustomerLine())
            }
        } else {
            // Contacts without a letter initial are grouped under '#'
            if (clbList.isEmpty()) {
                // Only the first non-letter contact is rewritten to '#' and flagged as the header.
                // Later ones keep their own initial.
                item.pinyin.firstChar = '#'
                item.isFirst = true
            }
            clbList.add(item)
            clbList.add(CustomerLine())
        }
    }
    if (clbList.size != 1) {
        letterList.addAll(clbList)
    }

    // The placeholder is added only when no rows were built, for example when contactList is
    // empty.
    if (letterList.isEmpty()) {
        letterList.add(EmptyBean())
    }

    return letterList
}
