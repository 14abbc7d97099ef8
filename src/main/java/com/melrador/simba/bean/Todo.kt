package com.melrador.simba.bean

/**
 * Every field is nullable, including id, so callers must handle absent values.
 */
data class Todo(
    val createTime: String?,
    val createUserId: String?,
    val customerSimbaUserId: String?,
    val delFlag: Int?,
    val id: String?,
    val messageId: String?,
    val status: Int?,
    val todoType: Int?,
    val updateTime: String?,
    val updateUserId: String?
)
