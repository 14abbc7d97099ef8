/*
 * Login result kept as a java.io.Serializable value object; every constructor field except tenant
 * has a default.
 */
package com.melrador.simba.bean

import com.melrador.simba.api.domain.InnerOrganization
import com.melrador.simba.api.domain.UserTenantResponse

import java.io.Serializable

/**
 * Beta登录信息类
 */


data class BetaLogin(
    val token: String = "",
    var simbaUserId: String? = "",
    val userId: String? = "",
    var userName: String? = "",
    val headimg: String? = "",
    val mobile: String? = "",
    var organizations: ArrayList<InnerOrganization>?= ArrayList(),
    var position: String? = "",
    val tenant: UserTenantResponse.TenantVo?
) : Serializable {
    /**
     * Declared outside the constructor, so it is left out of equals, hashCode, copy and toString,
     * and is fixed to null.
     */
    val saasUserId: String? = null
}
