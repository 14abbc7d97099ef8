/*
 * Mutable paging parameters, defaulting to page 1 with 20 items per page.
 */
package com.melrador.simba.api.domain

data class PageAbleRequest(
    var pageNo: Int = 1,
    var pageSize: Int = 20
)
