/*
 * Immutable record of one chat group: id, name, account, headimg.
 */
package com.melrador.simba.bean

data class ChatGroup(
    val id: String,
    val name: String,
    val account: String,
    val headimg: String
)
