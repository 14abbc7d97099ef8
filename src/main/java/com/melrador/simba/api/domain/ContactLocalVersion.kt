/*
 * Mutable holder for three nullable Long update markers and a set of user ids kept locally.
 */
package com.melrador.simba.api.domain

/**
 * All fields have defaults, so a no-argument instance starts with nulls and an empty set.
 */
data class ContactLocalVersion(
        /**
         * 联系人版本号
         * */
        var localAssignCustomerUpdateTime: Long? = null,

        /**
         * 联系人维度，最晚CUD日期
         * */
        var localCustomerOrderUpdateTime: Long? = null,

        /**
         * 购车用户维度，最晚CUD日期
         * */
        var localCustomerUserUpdateTime: Long? = null,


        //同家庭关系联系人simba名单
        var localCustomerSimbaUserIdSet: Set<Long?> = setOf()
)
