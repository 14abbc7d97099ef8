package com.melrador.simba.viewholder

/**
 * Row of CustomNewViewHolder; the row binds no fields of it.
 */
class NewCustomBean
