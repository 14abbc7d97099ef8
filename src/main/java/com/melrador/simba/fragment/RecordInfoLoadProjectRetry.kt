/*
 * Retry action for the project-load error dialog; it ignores its argument and calls loadProject
 * again.
 */
package com.melrador.simba.fragment

class RecordInfoLoadProjectRetry(private val it: RecordInfoLoadProjectError) : (String?) -> Unit {
    override fun invoke(value: String?) {
        it.fragment.loadProject()
    }
}
