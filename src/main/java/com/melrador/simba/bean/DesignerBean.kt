/*
 * Gson-mapped designer profile with id, contact and descriptive fields.
 */
package com.melrador.simba.bean

import com.google.gson.annotations.SerializedName

data class DesignerBean(
    @SerializedName("designerImage")
    val designerImage: String? = "",
    @SerializedName("designerMobile")
    val designerMobile: String? = "",
    @SerializedName("designerName")
    val designerName: String? = "",
    var tempName: String? = "",
    @SerializedName("designerProfile")
    val designerProfile: String? = "",
    @SerializedName("designerTag")
    val designerTag: String? = "",
    @SerializedName("id")
    val id: Int? = 0,
    @SerializedName("userId")
    val userId: Int? = 0
)
