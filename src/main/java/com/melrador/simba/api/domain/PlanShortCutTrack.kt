/*
 * Holds a solution id, type and plan type, with image and video counts that default to zero.
 */
package com.melrador.simba.api.domain

class PlanShortCutTrack(
    val solutionId: String,
    val type: Int,
    val imgCount: Int = 0,
    val videoCount: Int = 0,
    val planType: Int,

    )
