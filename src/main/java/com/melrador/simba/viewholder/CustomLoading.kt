/*
 * Item type carrying a single flag, useFull, which defaults to true.
 */
package com.melrador.simba.viewholder

class CustomLoading(val useFull: Boolean = true) {
}
