/*
 * Carries a title, a changeable description, an optional icon and an integer type.
 */
package com.melrador.simba.viewholder

data class TagItem(val title:String,var desc: String,val icon:String?, val type:Int)
