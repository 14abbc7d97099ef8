/*
 * A record tying a message, its content and its creation time to user ids. id is the only field
 * that cannot be null.
 */
package com.melrador.simba.bean

data class Undo(
    val assignRelateId: String?,
    val betaSimbaUserId: String?,
    val content: String?,
    val createTime: String?,
    val createUserId: String?,
    val customerSimbaUserId: String?,
    val id: String,
    val messageCreateTime: String?,
    val messageId: String?,
    val status: Int?,
    val todoType: Int?
)
