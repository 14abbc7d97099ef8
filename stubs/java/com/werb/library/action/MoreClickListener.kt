/*
 * Stand-in for com.werb.library (MoreAdapter 2.x, served by no registry): receives the clicks and
 * long clicks of the views a holder passes to addOnClickListener / addOnLongClickListener.
 */
package com.werb.library.action

import android.view.View

abstract class MoreClickListener {
    open fun onItemClick(view: View, position: Int) {}

    open fun onItemLongClick(view: View, position: Int): Boolean = false
}

/** Builds a listener from a lambda: `MoreClickListener { view, position -> }`. */
fun MoreClickListener(onClick: (View, Int) -> Unit): MoreClickListener = object : MoreClickListener() {
    override fun onItemClick(view: View, position: Int) = onClick(view, position)
}
