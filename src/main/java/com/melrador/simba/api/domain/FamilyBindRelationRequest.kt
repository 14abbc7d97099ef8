/*
 * Holds the fields for a request that binds a member user to a main user under a family tag; every
 * field except sourceType is nullable and mutable.
 */
package com.melrador.simba.api.domain

/**
 * sourceType is a val defaulting to 5, so it can only be set when the object is constructed.
 */
data class FamilyBindRelationRequest(
        /**标签值**/
        var familyTag:Int? = null,
        /**主邀请方用户ID**/
        var mainUserId: Long? = null,
        /**成员用户ID**/
        var memberUserId: Long? = null,
        /**手机号**/
        var mobile:String? = null,
        /**操作人用户ID**/
        var operator: Long? = null,
        /**来源类型**/
        val sourceType: Int = 5,
        /**标签名称**/
        var tagName: String? = null,
)
