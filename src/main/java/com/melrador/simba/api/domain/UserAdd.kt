/*
 * Wraps a list of ContactUser entries under the field name change.
 */
package com.melrador.simba.api.domain

import com.melrador.simba.greendao.ContactUser

class UserAdd(
    val change: ArrayList<ContactUser>
)
