/*
 * Cancel action for the menu-load error dialog; finishes the host activity if one is attached.
 */
package com.melrador.simba.fragment

class RecordInfoLoadMenuCancel(private val it: RecordInfoLoadMenuError) : () -> Unit {
    override fun invoke() {
        it.fragment.activity?.finish()
    }
}
