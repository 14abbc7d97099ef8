/*
 * Defaults to page 1 with size 1; the userId default reads BETA_LOGIN through toSafe again on each
 * construction.
 */
package com.melrador.simba.api.domain

import com.melrador.commonlib.ex.toSafe
import com.melrador.simba.BETA_LOGIN

data class OrderCountRequest(
    val pageNo: Int = 1,
    val pageSize: Int = 1,
    val queryType: Int = 3,
    val userId: String = BETA_LOGIN?.userId.toSafe(),
    val status: Int? = null
)
