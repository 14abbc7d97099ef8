/*
 * Data holder for an id, an image, a name and a count; only the count can change.
 */
package com.melrador.simba.viewholder

data class FuncItem(val id:Int,val  image : Int,val name: String,var count: Int)
