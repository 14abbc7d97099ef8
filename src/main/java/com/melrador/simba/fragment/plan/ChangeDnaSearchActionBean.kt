/*
 * Event data holding DNA list filters: style, color, area, price and total.
 */
package com.melrador.simba.fragment.plan

class ChangeDnaSearchActionBean(val from: Boolean = true, val style: Int, val color: String = "", val area: Int, val price: Int, val total: Int, val colorName: String = "")
