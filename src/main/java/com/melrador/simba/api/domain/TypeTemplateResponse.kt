package com.melrador.simba.api.domain

import com.google.gson.annotations.SerializedName
import com.melrador.simba.bean.TypeItemValue

/**
 * 记录类型模板: the form items of one record type.
 */
data class TypeTemplateResponse(
    @SerializedName("templateItemList") var templateItemList: List<TypeItemValue>? = null
)
