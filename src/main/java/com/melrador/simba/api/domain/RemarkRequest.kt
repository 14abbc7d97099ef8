/*
 * Gson request body carrying a remark and two user ids, each nullable.
 */
package com.melrador.simba.api.domain

import com.google.gson.annotations.SerializedName

data class RemarkRequest(
    @SerializedName("betaSimbaUserId")
    val betaSimbaUserId: String? = null,
    @SerializedName("customerSimbaUserId")
    val customerSimbaUserId: String? = null,
    @SerializedName("remark")
    val remark: String? = ""
)
