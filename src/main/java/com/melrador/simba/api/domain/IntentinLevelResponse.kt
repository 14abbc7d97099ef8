/*
 * Models a response holding a nullable list of configuration entries, serialized as
 * customer_intention_level, where each entry has a key, name, value, id and remark.
 */
package com.melrador.simba.api.domain

import com.google.gson.annotations.SerializedName

data class IntentinLevelResponse(
    @SerializedName("customer_intention_level")
    val customerIntentionLevel: ArrayList<CustomerIntentionLevel>? = ArrayList()
) {
    /**
     * isSelect has no SerializedName and is the only var, so it can be toggled after parsing.
     */
    data class CustomerIntentionLevel(
        @SerializedName("cfgKey")
        val cfgKey: String? = "",
        @SerializedName("cfgName")
        val cfgName: String? = "",
        @SerializedName("cfgValue")
        val cfgValue: String? = "",
        @SerializedName("id")
        val id: Int? = 0,
        @SerializedName("remark")
        val remark: String? = "",
        var isSelect: Boolean=false,
    )
}
