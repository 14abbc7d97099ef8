/*
 * Pairs a display name with an arbitrary payload object for one row.
 */
package com.melrador.im.viewholder

data class SelectAndCreateSessionBean(val name: String, val bean: Any)
