/*
 * Holds a signed solution. Only contractAmount can change after construction.
 */
package com.melrador.simba.api.domain

data class SignSolution(
    val schemeDetailInfo: String? = null,
    val solutionId: String? = null,
    var contractAmount: String? = null
)
