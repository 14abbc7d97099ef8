/*
 * Request body carrying two user ids, each written under a fixed JSON key that Gson uses no matter
 * how the property is later renamed.
 */
package com.melrador.simba.api.domain

import com.google.gson.annotations.SerializedName

data class AssignRequest(
    @SerializedName("betaSimbaUserId")
    val betaSimbaUserId:String?="",
    @SerializedName("customerSimbaUserId")
    val customerSimbaUserId:String?=""
)
