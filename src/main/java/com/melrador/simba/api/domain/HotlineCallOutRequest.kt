/*
 * Holds the single called value for a hotline call-out request.
 */
package com.melrador.simba.api.domain

data class HotlineCallOutRequest (
    val called: String
)
