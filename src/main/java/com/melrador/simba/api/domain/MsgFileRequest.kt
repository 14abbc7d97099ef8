/*
 * Carries one required, non-null message id string in a data class with value equality.
 */
package com.melrador.simba.api.domain

data class MsgFileRequest(
    val msgId:String
)
