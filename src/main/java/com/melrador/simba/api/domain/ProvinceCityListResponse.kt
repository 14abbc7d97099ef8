/*
 * Holds a province's nullable id, name and city list, plus a mutable tempName.
 */
package com.melrador.simba.api.domain

data class ProvinceCityListResponse(
    val cityList: List<City>?,
    val provinceId: Int?,
    val provinceName: String?,
    var tempName: String = "",
)
