/*
 * Read-only family record; every field, including the member list, may be null.
 */
package com.melrador.simba.api.domain

data class FamilyInfo(val familyId: Long?,
                      val familyMemberList: List<FamilyMember>?,
                      val mainCustomerName: String?,
                      val mainUserId: Long?)
