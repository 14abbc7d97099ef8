/*
 * Holds one intention with its customer count and a mutable selection flag.
 */
package com.melrador.simba.api.domain

import com.google.gson.annotations.SerializedName

/**
 * All parameters have defaults, so it can be built without arguments.
 */
data class IntentionBean(
        @SerializedName("customerCount")
        val customerCount: Int ?= 0,
        @SerializedName("intentionId")
        val intentionId: Int ?= 0,
        var isSelect: Boolean= false,
        @SerializedName("intentionName")
        val intentionName: String ?= ""
)
