/*
 * Holds an id with current and total Long values and computes no ratio or bound check itself.
 */
package com.melrador.simba.api.domain

class OnProgress(val id: String, val current: Long, val total: Long)
