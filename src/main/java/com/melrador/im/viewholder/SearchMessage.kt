/*
 * Pairs a session message search hit with the text that found it.
 */
package com.melrador.im.viewholder

import com.melrador.simba.api.domain.SearchSessionMessageResponse

data class SearchMessage constructor(val sm: SearchSessionMessageResponse.Message, val searchText: String)
