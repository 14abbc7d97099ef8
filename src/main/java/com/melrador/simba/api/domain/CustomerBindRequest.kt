/*
 * Gson-mapped holder pairing customerId with simbaUserId; optPlatform defaults to "2" and has no
 * SerializedName, so Gson uses its property name as the key.
 */
package com.melrador.simba.api.domain

import com.google.gson.annotations.SerializedName

data class CustomerBindRequest(
    @SerializedName("customerId")
    val customerId: String? = "",
    @SerializedName("simbaUserId")
    val simbaUserId: String? = "",
    val optPlatform: String? = "2",
)
