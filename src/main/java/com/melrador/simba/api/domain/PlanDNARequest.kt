/*
 * Gson request body for a paged DNA lookup, with each JSON key set by its annotation rather than
 * by the property name.
 */
package com.melrador.simba.api.domain

import com.google.gson.annotations.SerializedName

data class PlanDNARequest(

    @SerializedName("dnaName")
    val dnaName: String? = null,

    @SerializedName("customerId")
    val customerId: String? = null,

    @SerializedName("pageNo")
    val pageNo: Int? = 1,

    @SerializedName("pageSize")
    val pageSize: Int? = 20,

    @SerializedName("price")
    val price: Int? = 0,

    @SerializedName("style")
    val style: Int? = 0,

    @SerializedName("color")
    val color: String? = "",

    @SerializedName("area")
    val area: Int? = 0,

    @SerializedName("totalAmount")
    val totalAmount: Int? = 0
)
