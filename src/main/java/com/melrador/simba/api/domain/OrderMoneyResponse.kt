package com.melrador.simba.api.domain

import com.google.gson.annotations.SerializedName

/**
 * 订单定金
 */
data class OrderMoneyResponse(
    @SerializedName("depositAmount") val depositAmount: String? = ""
)
