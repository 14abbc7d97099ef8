/*
 * Holds a nullable province string plus a mutable tempName that callers may reassign.
 */
package com.melrador.simba.api.domain

data class ProvinceResponse(val province: String?, var tempName: String = "")
