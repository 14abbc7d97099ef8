/*
 * Carries optional solution, DNA and version ids, each null when unset.
 */
package com.melrador.simba.api.domain

data class SolutionRequest(val solutionId:String? = null,
                           val dnaId:String? = null,
                           val solutionVersionId:String? = null)
