/*
 * Section header text, with useClose choosing a close icon over a divider.
 */
package com.melrador.im.viewholder

class SearchTitle(val title: String, val useClose: Boolean = false)
