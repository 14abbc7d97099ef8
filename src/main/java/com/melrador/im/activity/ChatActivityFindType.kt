/*
 * Returns the adapter's items that are of type T, in list order.
 */
package com.melrador.im.activity

import com.werb.library.MoreAdapter

inline fun <reified T> findTypeItems(adapter: MoreAdapter): List<T> {
    return adapter.list.filterIsInstance<T>()
}
