package com.melrador.simba.bean

import java.util.ArrayList

/**
 * The mutable isSelect and isSub flags take part in equals and hashCode, so equality changes when
 * they are toggled. parent stays out of them, as its sub-status list holds this status.
 */
data class OrderStatus(
    val orderStatus: Int,
    val orderStatusName: String? = "",
    var isSelect: Boolean = false,
    var isSub: Boolean = false,
    var orderSubStatus: ArrayList<OrderStatus>?
) {
    var parent: OrderStatus? = null
}
