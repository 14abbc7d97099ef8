package com.melrador.simba.bean

/**
 * One tile of the chat's "+" panel: id picks the action, name is a string resource and icon a
 * drawable resource.
 */
data class InputType(val id: Int, val name: Int, val icon: Int)
