/*
 * Describes one forward target: account, session type, title, optional avatar and subtitle, and a
 * mutable selection flag.
 */
package com.melrador.im.viewholder

data class SessionForwardBean(val toImAccount: String, val sessionType: Int, val title: String,
                              var isSelect: Boolean = false,
                              val header: String? = null,
                              val subTitle: String? = null)
