/*
 * Request body carrying an intention level and an order number, both defaulting to empty strings.
 */
package com.melrador.simba.api.domain

import com.google.gson.annotations.SerializedName

data class IntentionChangeRequest(
        @SerializedName("intentionLevel")
        val intentionLevel: String ?= "",
        @SerializedName("orderNum")
        val orderNum: String ?= ""
)
