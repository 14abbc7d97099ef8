package com.melrador.simba.activity

/**
 * The file-picker fragments tell their host activity through this that the selection changed.
 */
interface OnSelectFileListener {
    fun onItemChange()

    fun onItemSelected(data: Any?)
}
