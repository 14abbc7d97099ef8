/*
 * Declares a class with no members, constructor or supertype.
 */
package com.melrador.simba.viewholder

class StepThirdViewHolder
