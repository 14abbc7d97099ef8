/*
 * Groups message hits with colleague and partner contact lists; message and partnerContactList
 * have no annotation, so they bind to keys named like the properties.
 */
package com.melrador.simba.api.domain

import com.google.gson.annotations.SerializedName
import com.melrador.simba.bean.InnerUser

data class SearchMessageAggregateResponse(
    val message: SearchMessageAggResponse? = null,
    @SerializedName("colleagueList")
    val colleagueList: ArrayList<InnerUser>? = arrayListOf(),
    val partnerContactList: ArrayList<OuterContactResponse.Partner.Contacts>? = arrayListOf()
)
