package com.melrador.simba.bean

/**
 * One filled-in item of a follow-up record: the item's code and the value chosen or typed.
 */
data class ItemValue(val itemCode: String?, val itemValue: String?)
