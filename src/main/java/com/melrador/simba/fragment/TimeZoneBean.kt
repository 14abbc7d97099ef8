package com.melrador.simba.fragment

/**
 *时间实体bean
 */
data class TimeZoneBean(val year: Int, val month: Int, val day: Int, var selectAble: Boolean = true, var start: Boolean = false, var end: Boolean = false)
