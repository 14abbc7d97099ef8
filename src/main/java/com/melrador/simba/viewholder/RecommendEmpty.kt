/*
 * Holds an optional text, null by default, with no behaviour of its own.
 */
package com.melrador.simba.viewholder

class RecommendEmpty (val text: String? = null)
