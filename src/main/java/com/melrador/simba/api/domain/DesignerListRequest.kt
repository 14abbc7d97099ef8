/*
 * Request data carrying a single required, non-null customerUserId with no default.
 */
package com.melrador.simba.api.domain

data class DesignerListRequest(
    val customerUserId: String
)
