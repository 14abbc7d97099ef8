/*
 * A mutable record of an id, an Int name and an untyped value, plus three Int category codes, 1 to
 * 3.
 */
package com.melrador.simba.bean

const val CATEGORY_PROJECT: Int = 1
const val CATEGORY_1: Int = 2
const val CATEGORY_2: Int = 3

data class TimeRecord(
    var id: Int,
    var name: Int,
    var value: Any?
)
