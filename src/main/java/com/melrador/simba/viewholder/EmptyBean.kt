/*
 * Carries an empty-state flag for network failure and optional tip text.
 */
package com.melrador.simba.viewholder

import java.io.Serializable

class EmptyBean(val netError: Boolean=false,val emptyTips: String="") : Serializable
