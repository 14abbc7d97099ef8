/*
 * Read-only record of one family member, tied back to its family through familyId.
 */
package com.melrador.simba.api.domain

/**
 * All fields are nullable and have no defaults, so each must be passed.
 */
data class FamilyMember(val customerId: Long?,
                        val familyId: Long?,
                        val familyTag: Int?,
                        val havingHouse: String?,
                        val mobile: String?,
                        val name: String?,
                        val photoImg: String?,
                        val sex: Int?,
                        val tagName: String?,
                        val userId: Long?)
