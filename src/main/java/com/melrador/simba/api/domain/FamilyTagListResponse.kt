/*
 * Immutable tag entry pairing an integer key with a text value and a gender integer.
 */
package com.melrador.simba.api.domain

data class FamilyTagListResponse(
val value :String?,
val key :Int?,
val gender : Int?
)
