/*
 * Wraps one title string. Instances with equal text compare equal.
 */
package com.melrador.simba.viewholder

data class SuggestTitle(val text:String)
