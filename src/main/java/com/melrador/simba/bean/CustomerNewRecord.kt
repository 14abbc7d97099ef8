/*
 * Plain holder pairing a name with a time string, both nullable.
 */
package com.melrador.simba.bean

data class CustomerNewRecord(
    val name: String? = null,
    val time: String? = null
)
