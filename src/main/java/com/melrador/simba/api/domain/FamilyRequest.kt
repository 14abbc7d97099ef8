/*
 * Plain mutable holder of customer and family user IDs plus a tag; every field starts null.
 */
package com.melrador.simba.api.domain

class FamilyRequest {
    var customerId: String? = null //客户id

    var customerSimbaUserId : String? = null  //客户simba的id

    var familySimbaUserId : String? = null

    var familyTag : Int? = null
}
