/*
 * Callback fired when a selected session is removed elsewhere.
 */
package com.melrador.im.activity

import com.melrador.im.viewholder.SelectAndCreateSessionBean

interface RemoveSelectListener {
    fun onRemove(any:SelectAndCreateSessionBean)
}
