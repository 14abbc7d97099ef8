/*
 * Wraps an optional list of plan image entries under body.
 */
package com.melrador.simba.api.domain

class PlanList(
    val body: ArrayList<PlanImageListResponse>?
)
