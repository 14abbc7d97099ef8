/*
 * Request data with an optional orgId and tenantId, both null unless given.
 */
package com.melrador.simba.api.domain

data class OrgListRequest(
    val orgId: String? = null,
    val tenantId: String? = null
)
