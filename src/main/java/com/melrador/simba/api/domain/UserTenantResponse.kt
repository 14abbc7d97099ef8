/*
 * Maps a user-and-tenant JSON object onto Kotlin properties through Gson's @SerializedName keys,
 * with the nested tenant kept in its own TenantVo object. Every property is nullable and has a
 * default, so a partial payload still builds an instance.
 */
package com.melrador.simba.api.domain

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Because every parameter has a default, Kotlin on the JVM adds a no-arg constructor: keys missing
 * from the JSON keep 0, "" or an empty TenantVo, while an explicit JSON null still sets null.
 */
data class UserTenantResponse(
    @SerializedName("active") val active: Int? = 0,
    @SerializedName("addTime") val addTime: String? = "",
    @SerializedName("createTime") val createTime: String? = "",
    @SerializedName("delFlag") val delFlag: Int? = 0,
    @SerializedName("email") val email: String? = "",
    @SerializedName("id") val id: Int? = 0,
    @SerializedName("mobile") val mobile: String? = "",
    @SerializedName("password") val password: String? = "",
    @SerializedName("position") val position: String? = "",
    @SerializedName("region") val region: String? = "",
    @SerializedName("remark") val remark: String? = "",
    @SerializedName("source") val source: Int? = 0,
    @SerializedName("tenantVo") val tenantVo: TenantVo? = TenantVo(),
    @SerializedName("type") val type: Int? = 0,
    @SerializedName("updateTime") val updateTime: String? = "",
    @SerializedName("userId") val userId: Int? = 0,
    @SerializedName("userIdEncrypt") val userIdEncrypt: String? = "",
    @SerializedName("userName") val userName: String? = "",
    @SerializedName("userNameZh") val userNameZh: String? = ""
) {
    /**
     * Only this nested type implements java.io.Serializable; the outer response does not declare
     * it.
     */
    data class TenantVo(
        @SerializedName("fullName") val fullName: String? = "",
        @SerializedName("name") val name: String? = "",
        @SerializedName("tenantId") val tenantId: String? = ""
    ) : Serializable
}
