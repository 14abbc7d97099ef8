package com.melrador.simba.utils

/**
 * One date shift: the field to change and the amount to apply.
 */
data class DateOperator(
    val unit: DateOptUnit,//对年，月，日哪一种进行 加 减
    val value: Int //减的值
)
