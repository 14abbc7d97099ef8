/*
 * Retry action for the menu-load error dialog; it ignores its string argument and calls loadMenu
 * again.
 */
package com.melrador.simba.fragment

class RecordInfoLoadMenuRetry(private val it: RecordInfoLoadMenuError) : (String?) -> Unit {
    override fun invoke(value: String?) {
        it.fragment.loadMenu()
    }
}
