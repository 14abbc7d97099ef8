/*
 * Read-only user record with nullable fields; isLeader is held as a String while active is a
 * Boolean.
 */
package com.melrador.simba.api.domain

data class XiaoaiInfo(val active: Boolean?,
                      val isLeader: String?,
                      val mobile: String?,
                      val userId: Long?,
                      val userName: String?,
                      val userNameZh: String?)
