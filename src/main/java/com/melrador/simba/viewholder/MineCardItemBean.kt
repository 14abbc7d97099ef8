/*
 * Holds a card row's nullable name and count together with an associated ContactTagRequest.
 */
package com.melrador.simba.viewholder

import com.melrador.simba.api.domain.ContactTagRequest

class MineCardItemBean(val name: String?, val num: String?, val bean: ContactTagRequest)
