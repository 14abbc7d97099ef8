/*
 * Holds a contact search hit, its search text and a mutable selection flag.
 */
package com.melrador.im.viewholder

import com.melrador.simba.greendao.ContactUser

data class SearchUser(val user: ContactUser, val searchText: String, var isSelect: Boolean = false)
