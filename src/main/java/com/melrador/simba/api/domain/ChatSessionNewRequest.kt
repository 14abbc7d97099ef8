/*
 * Holds the from and to IM account strings for a new session.
 */
package com.melrador.simba.api.domain

data class ChatSessionNewRequest(val fromImAccount: String, val toImAccount: String)
