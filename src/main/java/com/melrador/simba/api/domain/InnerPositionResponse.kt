/*
 * Holds the Gson-parsed reply to one department lookup: its child departments and its staff. Both
 * lists default to empty when a field is missing. Every parsed field is nullable, since a JSON
 * null still overrides the Kotlin default.
 */
package com.melrador.simba.api.domain

import com.google.gson.annotations.SerializedName

/**
 * Description: 根据部门查找员工和子部门列表返回的数据结构
 */
data class InnerPositionResponse(
    @SerializedName("orgList") val orgList: List<Org>? = emptyList(),
    @SerializedName("users") val users: List<InnerOrgUser>? = emptyList()
) {
    data class Org(
        @SerializedName("id") val id: String? = "",      //id
        @SerializedName("name") val name: String? = "",      //部门名称
        var selectAble: Boolean = false,
        @SerializedName("parentId") val parentId: String? = "",      //父部门id
        @SerializedName("userCount") val userCount: Int? = 0      //该部门下的直属员工数量，不包含子部门员工
    )

    /**
     * One staff entry. isSelect and simbaId are mutable and unannotated. simbaId alone starts as
     * null rather than an empty string.
     */
    data class InnerOrgUser(
        @SerializedName("active") val active: Boolean? = false,      //是否启用
        var isSelect: Boolean = false,
        var simbaId: String? = null,     //通讯录有
        @SerializedName("addTime") val addTime: String? = "",      //添加时间
        @SerializedName("delFlag") val delFlag: Int? = 0,      //是否已经删除(0-未删除;1-已删除)
        @SerializedName("domainId") val domainId: Int? = 0,      //租户ID
        @SerializedName("email") val email: String? = "",      //邮箱
        @SerializedName("id") val id: Int? = 0,      //员工ID
        @SerializedName("mobile") val mobile: String? = "",      //手机号
        @SerializedName("position") val position: String? = "",      //职位
        @SerializedName("updateTime") val updateTime: String? = "",      //更新时间
        @SerializedName("userId") val userId: Int? = 0,      //帆软user表主键(唯一标识),与simba_id和通信录有对应关系
        @SerializedName("userName") val userName: String? = "",      //姓名拼音
        @SerializedName("userNameZh") val userNameZh: String? = "",      //中文名称
    )
}
