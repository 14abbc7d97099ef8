/*
 * Immutable data holder for one record with type and status codes, where only assignRelateId and
 * id must be non-null.
 */
package com.melrador.simba.bean

data class Done(
        val assignRelateId: String,
        val betaSimbaUserId: String?,
        val content: String?,
        val createTime: String?,
        val createUserId: String?,
        val customerSimbaUserId: String?,
        val id: String,
        val messageCreateTime: String?,
        val messageId: String?,
        val status: Int?,
        val todoType: Int?)
