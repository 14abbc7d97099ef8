/*
 * Pairs one non-null order status with a nullable list of sub-statuses.
 */
package com.melrador.simba.bean

data class OrderAll(val orderStatus:OrderStatus,val orderSubStatus: ArrayList<OrderStatus>?)
