/*
 * Two mirrored extensions split the names on an aggregated search hit. If the sender account
 * matches the logged-in simbaUserId, the sender is the user's own name; otherwise the sender names
 * the session.
 */
package com.melrador.simba.api.domain

import com.melrador.commonlib.ex.toSafe
import com.melrador.simba.BETA_LOGIN

fun SearchMessageAggResponse.EsMessageAggDto.MyName(): String {
    return if (fromImAccount == BETA_LOGIN?.simbaUserId) {
        fromUserName.toSafe()
    } else {
        toUserName.toSafe()
    }
}

fun SearchMessageAggResponse.EsMessageAggDto.SessionName(): String {
    return if (fromImAccount != BETA_LOGIN?.simbaUserId) {
        fromUserName.toSafe()
    } else {
        toUserName.toSafe()
    }
}
