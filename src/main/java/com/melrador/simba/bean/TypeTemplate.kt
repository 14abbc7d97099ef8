package com.melrador.simba.bean

/**
 * One option of a record item: its display name, the item it belongs to and its own code.
 */
data class TypeTemplate(val name: String? = "", val itemCode: String? = "", val code: String? = "")
