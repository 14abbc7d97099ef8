/*
 * Carries a list, a type code and two strings for a "more" row.
 */
package com.melrador.im.viewholder

class SearchMore constructor(val data:List<Any?>, val type:Int,val text:String,val str:String)
