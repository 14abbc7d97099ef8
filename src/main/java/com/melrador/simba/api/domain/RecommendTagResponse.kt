/*
 * Gson-mapped tag summary pairing a type name with a count.
 */
package com.melrador.simba.api.domain

import com.google.gson.annotations.SerializedName

data class RecommendTagResponse(
    @SerializedName("typeCount")
    val typeCount: Int? = 0,
    @SerializedName("typeName")
    val typeName: String? = ""
)
