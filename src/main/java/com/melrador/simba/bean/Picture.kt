/*
 * Holds one picture's name, type, url and id, as Gson reads them from JSON.
 */
package com.melrador.simba.bean

import com.google.gson.annotations.SerializedName

data class Picture(
    @SerializedName("name")
    val name: String? = "",
    @SerializedName("type")
    val type: String? = "",
    @SerializedName("url")
    val url: String? = "",
    @SerializedName("id")
    var id: Int? =0
)
