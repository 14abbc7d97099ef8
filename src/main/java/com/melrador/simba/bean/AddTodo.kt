package com.melrador.simba.bean

data class AddTodo(
    val message: Message?,
    val todo: Todo?
)
