/*
 * Models a partner-type group read by Gson: the group lists partners, each partner lists contacts,
 * and all three levels are Serializable.
 */
package com.melrador.simba.api.domain

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

/**
 * Every parameter has a default, so Kotlin emits a no-arg constructor and Gson keeps these
 * defaults for absent keys, but an explicit JSON null still yields null.
 */
data class OuterContactResponse(
    @SerializedName("partnerList")
    val partnerList: ArrayList<Partner>? = arrayListOf(),
    @SerializedName("partnerTypeName")
    val partnerTypeName: String? = ""
) : Serializable{

    data class Partner(
        @SerializedName("contactsList")
        val contactsList: ArrayList<Contacts>? = arrayListOf(),
        @SerializedName("fullName")
        val fullName: String? = "",
        @SerializedName("partnerId")
        val partnerId: Int? = 0,
        @SerializedName("shortName")
        val shortName: String? = ""
    ) : Serializable {

        data class Contacts(
            @SerializedName("fullName")
            val fullName: String? = "",
            @SerializedName("partnerTypeName")
            val partnerTypeName: String? = "",
            @SerializedName("position")
            val position: String? = "",
            @SerializedName("shortName")
            val shortName: String? = "",
            @SerializedName("userId")
            val userId: Int? = 0,
            @SerializedName("userMobile")
            val userMobile: String? = "",
            @SerializedName("userName")
            val userName: String? = ""
        ) : Serializable
    }
}
