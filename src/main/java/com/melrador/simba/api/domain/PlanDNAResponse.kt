/*
 * Gson model for the DNA lookup reply: selected entries are grouped under a project, room and
 * order number, while other entries arrive as one flat list that uses the same Dna shape.
 */
package com.melrador.simba.api.domain

import com.google.gson.annotations.SerializedName

data class PlanDNAResponse(

    @SerializedName("otherDNAList")
    val otherDNAList: List<SelectedDNA.Dna>? = emptyList(),

    @SerializedName("selectedDNAList")
    val selectedDNAList: List<SelectedDNA>? = emptyList()
) {
    /**
     * One group of chosen Dna entries, tied to a displayed project and room name and to an order
     * number.
     */
    data class SelectedDNA(
        @SerializedName("displayProjectName")
        val displayProjectName: String? = "",

        @SerializedName("displayRoomName")
        val displayRoomName: String? = "",

        @SerializedName("dnaList")
        val dnaList: List<Dna>? = emptyList(),

        @SerializedName("orderNum")
        val orderNum: String? = ""
    ) {
        /**
         * Area, amount and price arrive as strings, while the request sends area and price as Int,
         * so callers must parse these before doing arithmetic.
         */
        data class Dna(
            @SerializedName("dnaName")
            val dnaName: String? = "",

            @SerializedName("dnaStyle")
            val dnaStyle: Int? = 0,

            @SerializedName("mainImg")
            val mainImg: String? = "",

            @SerializedName("solutionId")
            val solutionId: Int? = 0,

            @SerializedName("shortDesc")
            val shortDesc: String? = "",

            @SerializedName("solutionDesc")
            val solutionDesc: String? = "",

            @SerializedName("area")
            val area: String? = "",

            @SerializedName("color")
            val color: String? = "",

            @SerializedName("dnaAmount")
            val dnaAmount: String? = "",

            @SerializedName("dnaPrice")
            val dnaPrice: String? = ""
        )
    }
}
