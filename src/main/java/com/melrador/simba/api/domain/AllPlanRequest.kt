/*
 * Holds Gson-serialized filters and paging fields, all nullable with defaults: page 0 of size 20,
 * zero for area, price, room and style, and an empty name.
 */
package com.melrador.simba.api.domain

import com.google.gson.annotations.SerializedName

data class AllPlanRequest(
    @SerializedName("area")
    val area: Int? = 0,
    @SerializedName("name")
    val name: String? = "",
    @SerializedName("pageNo")
    val pageNo: Int? = 0,
    @SerializedName("pageSize")
    val pageSize: Int? = 20,
    @SerializedName("price")
    val price: Int? = 0,
    @SerializedName("room")
    val room: Int? = 0,
    @SerializedName("style")
    val style: Int? = 0,
)
