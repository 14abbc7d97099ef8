/*
 * Pairs a name and key with a mutable value of any type, possibly null.
 */
package com.melrador.simba.bean

data class RecordEdit(
    val name:String,
    val key:String,
    var value: Any?,
)
