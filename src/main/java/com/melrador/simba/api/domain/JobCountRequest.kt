/*
 * Request body whose operator id is read from BETA_LOGIN when each instance is built.
 */
package com.melrador.simba.api.domain

import com.melrador.commonlib.ex.toSafe
import com.melrador.simba.BETA_LOGIN

data class JobCountRequest(
    val operatorId: String = BETA_LOGIN?.userId.toSafe(),
    val operatorRole: Int = 1
)
