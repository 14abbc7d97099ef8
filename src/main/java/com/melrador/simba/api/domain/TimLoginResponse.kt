/*
 * Gson-mapped pair of userId and userSign strings, marked Serializable so instances can go through
 * Java serialization.
 */
package com.melrador.simba.api.domain

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class TimLoginResponse(
    @SerializedName("userId")
    val userId: String? = "",
    @SerializedName("userSign")
    val userSign: String? = ""
) : Serializable
