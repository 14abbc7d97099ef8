/*
 * Holds a name and an optional header value for a message-title row.
 */
package com.melrador.im.viewholder

data class SearchMessageTitle constructor(val name:String, val header:String?)
