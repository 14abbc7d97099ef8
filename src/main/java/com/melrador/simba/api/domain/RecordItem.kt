/*
 * Record entry fields, all nullable: item code and name, input type and value.
 */
package com.melrador.simba.api.domain

data class RecordItem(
    val id: Long?,
    val inputType: Int?,
    val inputValue: String?,
    val itemCode: String?,
    val itemName: String?,
    val itemValueName: String?,
    val recordId: Long?,
    val valueType: Int?
)
