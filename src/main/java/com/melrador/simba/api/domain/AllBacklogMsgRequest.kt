/*
 * Holds a user id with paging that defaults to page 1, size 999.
 */
package com.melrador.simba.api.domain

data class AllBacklogMsgRequest(
    var betaSimbaUserId: String,
    var pageNo: Int = 1,
    var pageSize: Int = 999
)
