/*
 * Describes an outgoing image shown as a placeholder, which starts as UNSEND unless another status
 * is given.
 */
package com.melrador.simba.api.domain

import com.melrador.imcore.db.LocalStatus

class SendPlaceholderImg(
    val clientMsgId: String,
    val placeImg: String,
    val type: Int = 1,
    val from: String?,
    val to: String?,
    val status: LocalStatus? = LocalStatus.UNSEND
)
