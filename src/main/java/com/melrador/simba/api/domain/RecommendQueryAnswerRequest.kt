/*
 * Request body for a paged answer query, 20 results per page by default.
 */
package com.melrador.simba.api.domain

import java.util.ArrayList

data class RecommendQueryAnswerRequest(
    val content: String? = null,
    val limit: Int = 20,
    var page: Int,
    var labels: ArrayList<String> = arrayListOf(),
    var model:Int
)
