package com.melrador.simba.api.domain

/**
 * 拉取客服用户信息入参
 */
class SimbaUserCustomerSyncRequest {

    /**
     * 本地用户客服门牌id集合
     */
    var localSimbaIds: Set<String> = emptySet()

    /**
     * 客户客服最近一次更新时间还,时间戳
     */
    var localUpdateTime: Long? = null
}
