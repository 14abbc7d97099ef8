package com.melrador.simba.api.domain

import com.google.gson.annotations.SerializedName

/**
 * 会话对方(客户)的详情
 */
data class UserDetailResponse(
    @SerializedName("customerSimbaUserNo") val customerSimbaUserNo: String? = "",
    @SerializedName("customerTel") val customerTel: String? = "",
    @SerializedName("markTitle") val markTitle: String? = "",
    @SerializedName("customerName") val customerName: String? = "",
    @SerializedName("customerId") val customerId: String? = "",
    @SerializedName("staffStatus") val staffStatus: Int? = 0
)
