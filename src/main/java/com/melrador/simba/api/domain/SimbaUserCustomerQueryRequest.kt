/*
 * Queries customer service users by a nullable set of integer simbaUserIds.
 */
package com.melrador.simba.api.domain

/**
 * 查询客服用户信息入参
 */
class SimbaUserCustomerQueryRequest {

    var simbaUserIdSet: Set<Int>? = null
}
