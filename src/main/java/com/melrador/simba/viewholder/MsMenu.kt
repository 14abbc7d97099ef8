/*
 * A menu entry: an id plus the string resource id of its label.
 */
package com.melrador.simba.viewholder

data class MsMenu(val id: Int, val resId: Int)
