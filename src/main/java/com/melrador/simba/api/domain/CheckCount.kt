/*
 * Pairs an integer id with a countInView value, both read-only.
 */
package com.melrador.simba.api.domain

class CheckCount(val id: Int,
                 val countInView: Int)
