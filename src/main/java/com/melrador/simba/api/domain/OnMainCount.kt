/*
 * Holds an int id, a nullable session id and a count that defaults to -1 when omitted.
 */
package com.melrador.simba.api.domain

class OnMainCount(val id: Int, val sessionId: String?, val count: Int = -1)
