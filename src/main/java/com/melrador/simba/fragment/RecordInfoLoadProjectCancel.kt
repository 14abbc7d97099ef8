/*
 * Cancel action for the project-load error dialog; finishes the host activity when one is
 * attached.
 */
package com.melrador.simba.fragment

class RecordInfoLoadProjectCancel(private val it: RecordInfoLoadProjectError) : () -> Unit {
    override fun invoke() {
        it.fragment.activity?.finish()
    }
}
