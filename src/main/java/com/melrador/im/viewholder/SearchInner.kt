/*
 * Pairs an inner user with its search text and a mutable selection flag.
 */
package com.melrador.im.viewholder

import com.melrador.simba.bean.InnerUser

data class SearchInner constructor(val inner: InnerUser, val searchText: String, var isSelect: Boolean = false)
