/*
 * Holds one required, non-null messageId string with no default.
 */
package com.melrador.simba.api.domain

data class VoiceTranslateRequest(
    val messageId: String
)
