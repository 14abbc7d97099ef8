/*
 * Request body listing configuration names, by default only the name IntentinLevelResponse reads.
 */
package com.melrador.simba.api.domain

import com.google.gson.annotations.SerializedName

data class IntentionListRequest(
        @SerializedName("cfgNames")
        val cfgNames: List<String>? = listOf(
            "customer_intention_level"
        )
)
