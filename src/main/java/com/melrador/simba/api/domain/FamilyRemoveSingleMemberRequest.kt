/*
 * Carries the main, member and operator user IDs for removing one member from a family.
 */
package com.melrador.simba.api.domain

/**
 * sourceType defaults to 5 and cannot change after construction.
 */
data class FamilyRemoveSingleMemberRequest(
        /**主邀请方用户ID**/
        var mainUserId: Long? = null,
        /**成员用户ID**/
        var memberUserId: Long? = null,
        /**操作人用户ID**/
        var operator: Long? = null,
        /**来源类型**/
        val sourceType: Int = 5,
)
