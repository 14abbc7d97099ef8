/*
 * One contract history entry: isChecked and type are mutable, and the other fields are read-only
 * with 0 or empty-string defaults.
 */
package com.melrador.simba.api.domain

data class ContractHistoryListResponse(

    var isChecked:Boolean =false,

    val changeCount: Int? = 0,
    val createTime: String? = "",
    val filePath: String = "",
    val orderNum: String? = "",
    val remark: String? = "",
    var type: Int? = 0,
    val typeName: String="",
    val version: String? = ""
)
