/*
 * Pairs an outer contact entry with the search text that matched it.
 */
package com.melrador.im.viewholder

import com.melrador.simba.api.domain.OuterContactResponse

data class SearchOut constructor(val cb: OuterContactResponse.Partner.Contacts, val searchText: String)
