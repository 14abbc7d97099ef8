/*
 * Describes the JSON shape of an order detail for Gson: groups of key-value items and suspended
 * rooms, each room listing its SKUs. Each field is bound to its JSON key by SerializedName.
 */
package com.melrador.simba.api.domain

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor and keys missing from
 * the JSON keep these defaults. An explicit JSON null still yields null, which is why the types
 * are nullable. intentionLevel and intentionLevelName are var, so they can be changed after
 * parsing.
 */
data class OrderDetailResponse(
    @SerializedName("canChangeIntentionLevel") val canChangeIntentionLevel: Boolean? = false,
    @SerializedName("gradeId") val gradeId: Int? = 0,
    @SerializedName("gradeName") val gradeName: String? = "",
    @SerializedName("groupList") val groupList: List<Group>? = listOf(),
    @SerializedName("houseInfo") val houseInfo: String? = "",
    @SerializedName("intentionLevel") var intentionLevel: String? = "",
    @SerializedName("intentionLevelName") var intentionLevelName: String? = "",
    @SerializedName("orderNum") val orderNum: String? = "",
    @SerializedName("recordCount") val recordCount: Int? = 0,
    @SerializedName("projectName") val projectName: String? = ""
) {
    /**
     * isSelect has no SerializedName, so Gson binds it by its field name, and it stays true when
     * that key is absent.
     */
    data class Group(
        var isSelect: Boolean = true,
        @SerializedName("itemList") val itemList: List<Item>? = listOf(),
        @SerializedName("suspendedRooms") val suspendedRooms: List<SuspendedRoom?>? = listOf(),
        @SerializedName("name") val name: String? = ""
    ) {
        /**
         * Item refers to itself through itemGroupList, so items can nest to any depth.
         */
        data class Item(
            @SerializedName("key") val key: String? = "",
            @SerializedName("itemGroupList") val itemGroupList: List<Item?>? = listOf(),
            @SerializedName("value") val value: String? = ""
        )

        /**
         * Unlike the types above, SuspendedRoom and Sku declare no defaults, so their fields have
         * no fallback value.
         */
        data class SuspendedRoom(
            @SerializedName("roomName") val roomName: String,
            @SerializedName("skuList") val skuList: List<Sku>
        )

        data class Sku(
            @SerializedName("category2Name") val category2Name: String,
            @SerializedName("productName") val productName: String,
            @SerializedName("skuId") val skuId: Int,
            @SerializedName("url") val url: String
        )
    }
}
