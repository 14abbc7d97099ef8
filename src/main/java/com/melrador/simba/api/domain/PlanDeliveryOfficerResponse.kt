/*
 * Describes the JSON shape Gson maps a delivery-plan response onto: a top-level list of delivery
 * details, each holding text fields, numeric ids and lists of image and video entries. Each
 * SerializedName key matches its property name, so renaming a property leaves the JSON key
 * unchanged.
 */
package com.melrador.simba.api.domain

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so fields missing from the JSON keep these values, while an
 * explicit JSON null still stores null.
 */
data class PlanDeliveryOfficerResponse(
    @SerializedName("list")
    val list: List<DeliveryDetail>? = listOf()
) {
    data class DeliveryDetail(
        @SerializedName("area")
        val area: String? = "",
        @SerializedName("buildingName")
        val buildingName: String? = "",
        @SerializedName("customerName")
        val customerName: String? = "",
        @SerializedName("description")
        val description: String? = "",
        @SerializedName("housingNum")
        val housingNum: String? = "",
        @SerializedName("id")
        val id: Int? = 0,
        @SerializedName("imgs")
        val imgs: ArrayList<Img>? = arrayListOf(),
        @SerializedName("layoutId")
        val layoutId: Int? = 0,
        @SerializedName("layoutName")
        val layoutName: String? = "",
        @SerializedName("orderNum")
        val orderNum: String? = "",
        @SerializedName("title")
        val title: String? = "",
        @SerializedName("videos")
        val videos: ArrayList<Img>? = arrayListOf(),
        @SerializedName("zoneName")
        val zoneName: String? = ""
    ) {
        /**
         * Used for both the imgs and videos lists; type stays a raw string.
         */
        data class Img(
            @SerializedName("name")
            val name: String? = "",
            @SerializedName("type")
            val type: String? = "",
            @SerializedName("url")
            val url: String? = ""
        )
    }
}
