/*
 * Wraps one read-only integer, from, which defaults to zero.
 */
package com.melrador.simba.api.domain

class ReCount(from: Int = 0) {
    val from = from
}
