/*
 * Carries the name text that is shown as an order status heading.
 */
package com.melrador.simba.viewholder

class OrderStatusTitle(val name: String)
