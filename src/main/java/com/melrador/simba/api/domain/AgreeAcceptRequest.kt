/*
 * Holds one nullable id, which Gson writes as recId, empty by default.
 */
package com.melrador.simba.api.domain

import com.google.gson.annotations.SerializedName

data class AgreeAcceptRequest(
    @SerializedName("recId")
    val recId: String? = "",
)
