package com.melrador.simba.api.domain

/**
 *@描述:城市信息
 */

data class City(val cityId: Int?
,val cityName: String?
    ,var tempName: String = ""
    ,val districtList: List<District>?)
