/*
 * Request body that wraps only a non-null list of ids.
 */
package com.melrador.simba.api.domain

import java.util.ArrayList

data class RecommendQueryRequest(
    val ids: ArrayList<String>,
)
