/*
 * Holds an intent text, its level, and whether it can be clicked.
 */
package com.melrador.simba.viewholder

data class OrderIntent(
        var intentText: String?,
        var intentLevel: String,
        val canClick: Boolean
)
