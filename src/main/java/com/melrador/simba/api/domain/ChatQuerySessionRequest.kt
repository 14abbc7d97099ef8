/*
 * Carries the single target IM account string for a session query.
 */
package com.melrador.simba.api.domain

data class ChatQuerySessionRequest(val toImAccount: String)
