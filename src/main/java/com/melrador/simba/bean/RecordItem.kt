/*
 * Maps one JSON item onto Kotlin fields through Gson, each SerializedName matching its property
 * name. Every field is nullable, so a JSON null replaces its default of 0 or an empty string.
 */
package com.melrador.simba.bean

import com.google.gson.annotations.SerializedName

data class RecordItem(
    @SerializedName("id")
    val id: Int? = 0,
    @SerializedName("inputType")
    val inputType: Int? = 0,
    @SerializedName("inputValue")
    val inputValue: String? = "",
    @SerializedName("valueType")
    val valueType: String? = "",
    @SerializedName("itemCode")
    val itemCode: String? = "",
    @SerializedName("itemName")
    val itemName: String? = "",
    @SerializedName("itemValueName")
    val itemValueName: String? = "",
    @SerializedName("recordId")
    val recordId: Int? = 0,
)
