/*
 * Read-only intention record that uses IntentionBean's serialized names but has no selection flag.
 */
package com.melrador.simba.api.domain

import com.google.gson.annotations.SerializedName

data class IntentionRespose(
        @SerializedName("customerCount")
        val customerCount: Int ?= 0,
        @SerializedName("intentionId")
        val intentionId: Int ?= 0,
        @SerializedName("intentionName")
        val intentionName: String ?= ""
)
