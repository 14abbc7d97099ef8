/*
 * Immutable progress event holding cur and total as Long and pecend as Int.
 */
package com.melrador.simba.tracker

class EventOnProgress(val id: String, val cur: Long, val total: Long, val pecend: Int)
