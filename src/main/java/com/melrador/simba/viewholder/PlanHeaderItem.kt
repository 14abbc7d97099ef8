/*
 * Plain model for a header chip: a fixed name plus mutable selection state.
 */
package com.melrador.simba.viewholder

class PlanHeaderItem(val name: String, var isSelect: Boolean = false)
