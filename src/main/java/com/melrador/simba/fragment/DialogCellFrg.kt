/*
 * Fragment on the NormalRvFragment base with empty view-model, adapter and loading hooks.
 */
package com.melrador.simba.fragment

import com.werb.library.MoreAdapter

class DialogCellFrg : NormalRvFragment() {


    override fun initViewModel() {
    }

    override fun registerAdapter(adapter: MoreAdapter) {
    }

    override fun loadDate() {
    }
}
