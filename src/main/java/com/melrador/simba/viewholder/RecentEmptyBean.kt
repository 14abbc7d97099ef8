/*
 * Serializable data for an empty-list row: a network-error flag and tip text.
 */
package com.melrador.simba.viewholder

import java.io.Serializable

class RecentEmptyBean(val netError: Boolean = false, val emptyTips: String = "") : Serializable
