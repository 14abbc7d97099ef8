/*
 * Pairs an aggregated message hit with the search text used to highlight it.
 */
package com.melrador.im.viewholder

import com.melrador.simba.api.domain.SearchMessageAggResponse

data class SearchSession(val es: SearchMessageAggResponse.EsMessageAggDto, val searchText: String)
