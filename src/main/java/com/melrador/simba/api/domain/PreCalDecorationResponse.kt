/*
 * Holds a subsidy detail list and a total amount as text, and either may be null.
 */
package com.melrador.simba.api.domain

data class PreCalDecorationResponse(
    val decorationSubsidyDetailList: List<DecorationSubsidyDetail>? = null,
    val totalAmount: String? = null,
)
