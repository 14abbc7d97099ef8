/*
 * Passes one contact to ContactUserDaoSql.addAllUser, wrapped as a one-element list.
 */
package com.melrador.im.activity

import com.melrador.simba.greendao.ContactUser
import com.melrador.simba.greendao.sql.ContactUserDaoSql

suspend fun addCustomerUser(customer: ContactUser) {
    ContactUserDaoSql.addAllUser(arrayListOf(customer))
}
