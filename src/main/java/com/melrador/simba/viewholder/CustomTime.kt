/*
 * Item holding one nullable time string for CustomTimeViewHolder to show.
 */
package com.melrador.simba.viewholder

data class CustomTime(val time: String?)
