/*
 * Paged search query whose id list defaults to BETA_LOGIN's simbaUserId, holding null when
 * BETA_LOGIN is null.
 */
package com.melrador.simba.api.domain

import com.melrador.simba.BETA_LOGIN

data class SearchMessageAggregateRequest constructor(
  val current: Int = 1,
  val size: Int = 20,
  val queryStr: String,
  val aiSimbaIds: ArrayList<String?> =  arrayListOf(BETA_LOGIN?.simbaUserId),
)
