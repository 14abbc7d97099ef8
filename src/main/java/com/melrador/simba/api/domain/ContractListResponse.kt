/*
 * Holds one contract entry, combining response data with two mutable flags for selection and
 * show-all state.
 */
package com.melrador.simba.api.domain

/**
 * filePath, typeName and both flags are var, so they can change after construction, unlike the
 * other fields.
 */
data class ContractListResponse(
    var isChecked: Boolean = false,//自定义选中字段
    var isShowAll: Boolean = false,//是否显示全部
    val changeCount: Int = 0,
    val createTime: String? = "",
    var filePath: String = "",
    val orderNum: String? = "",
    val remark: String? = "",
    val type: Int? = null,
    var typeName:String = "",
    val version: String? = ""
)
