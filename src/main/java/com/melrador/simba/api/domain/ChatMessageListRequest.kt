/*
 * Carries a chat message list query whose start and end times default to strings built from the
 * current time each time a request is constructed, with equality and hashing that compare session
 * ids by content.
 */
package com.melrador.simba.api.domain

import com.melrador.simba.utils.minus
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

data class ChatMessageListRequest(
    val endTime: String? = SimpleDateFormat(
        "yyyy-MM-dd HH:mm:ss",
        Locale.getDefault()
    ).format(Date()),
    val startTime: String? = SimpleDateFormat(
        "yyyy-MM-dd HH:mm:ss",
        Locale.getDefault()
    ).format(Date() - 30),
    val sessionIds: Array<Int>,
    val sort: String? = "desc",
    val size: Int = 999
) {
    // size takes no part in equality
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ChatMessageListRequest

        if (endTime != other.endTime) return false
        if (startTime != other.startTime) return false
        // A data class would compare arrays by reference, so contentEquals makes requests with the
        // same ids in the same order equal.
        if (!sessionIds.contentEquals(other.sessionIds)) return false
        return sort == other.sort
    }

    override fun hashCode(): Int {
        var result = endTime?.hashCode() ?: 0
        result = 31 * result + (startTime?.hashCode() ?: 0)
        result = 31 * result + sessionIds.contentHashCode()
        // Size is left out here as in equals, so equal requests hash alike.
        result = 31 * result + (sort?.hashCode() ?: 0)
        return result
    }
}
