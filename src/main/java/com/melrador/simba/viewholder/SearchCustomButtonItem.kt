/*
 * Holds the state SearchCustomButtonViewHolder reads: expand flag, order count and basicInfo.
 */
package com.melrador.simba.viewholder

import com.melrador.simba.api.domain.BasicInfo

class SearchCustomButtonItem(
        val id: Long? = 0,
        val customerUserUserId: Long? = 0,
        var isShow: Boolean = false,
        var count: Int=0,
        var basicInfo: BasicInfo?
)
