package com.melrador.simba.api.domain

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * 客户的订单列表
 */
data class OrderListResponse(
    @SerializedName("customerName") val customerName: String? = "",
    @SerializedName("orderList") val orderList: List<Order>? = listOf()
) {
    /**
     * Parcelable, so the list goes into fragment arguments; isSelect is local selection state.
     */
    @Parcelize
    data class Order(
        @SerializedName("orderNum") val orderNum: String? = "",
        @SerializedName("customerName") val customerName: String? = "",
        @SerializedName("projectName") val projectName: String? = "",
        @SerializedName("houseInfo") val houseInfo: String? = "",
        @SerializedName("houseLayout") val houseLayout: String? = "",
        @SerializedName("orderStatusName") val orderStatusName: String? = "",
        @SerializedName("intentionLevelName") val intentionLevelName: String? = "",
        @SerializedName("gradeId") val gradeId: Int? = 0,
        var isSelect: Boolean = false
    ) : Parcelable {

        /**
         * One labelled line of an order's people (key: the role, value: the person).
         */
        @Parcelize
        data class Person(
            @SerializedName("key") val key: String? = "",
            @SerializedName("value") val value: String? = ""
        ) : Parcelable
    }
}
