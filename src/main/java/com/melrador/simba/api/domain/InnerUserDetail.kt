package com.melrador.simba.api.domain

import com.google.gson.annotations.SerializedName

/**
 * 内部时刻表用户详情
 */
data class InnerUserDetail(
    @SerializedName("active") val active: Boolean? = false,      //是否启用
    @SerializedName("organizations") val organizations: java.util.ArrayList<InnerOrganization>? = java.util.ArrayList(),      //org列表，同组织列表接口
    @SerializedName("mobile") val mobile: String? = "",      //手机号
    @SerializedName("position") val position: String? = "",      //职位
    @SerializedName("simbaId") val simbaId: String? = "",      //simbaId
    @SerializedName("userId") val userId: Int? = 0,      //帆软user表id
    @SerializedName("userName") val userName: String? = "",
    @SerializedName("userNameZh") val userNameZh: String? = ""      //中文名
)
