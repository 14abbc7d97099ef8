/*
 * Holds a loan rate and a loan term; each is nullable and stays null unless passed in.
 */
package com.melrador.simba.api.domain

data class QueryLoanRateByOrderNumResponse (
    val loanRate: Float? = null,
    val loanTerm: Int? = null
)
