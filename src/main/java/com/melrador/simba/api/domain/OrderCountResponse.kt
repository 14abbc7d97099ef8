/*
 * Holds a nullable total record count that is 0 when no value is supplied.
 */
package com.melrador.simba.api.domain

data class OrderCountResponse(
    val totalRecords : Int? = 0
)
