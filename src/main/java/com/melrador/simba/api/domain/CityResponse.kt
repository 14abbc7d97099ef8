package com.melrador.simba.api.domain

/**
 *@描述: 城市返回体
 */
data class CityResponse (val city: String?,
                         var tempName: String = "")
