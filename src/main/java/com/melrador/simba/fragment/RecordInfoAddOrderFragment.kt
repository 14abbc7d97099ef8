/*
 * Given a fragment manager and container id, adds the task fragment's recordOrder there and
 * commits straight away.
 */
package com.melrador.simba.fragment

import androidx.fragment.app.FragmentManager

class RecordInfoAddOrderFragment(private val it: RecordInfoSelectProjectTask) : (FragmentManager, Int) -> Unit {
    override fun invoke(fm: FragmentManager, containerId: Int) {
        fm.beginTransaction().add(containerId, it.fragment.recordOrder).commit()
    }

}
