/*
 * Stand-in for com.werb.library (MoreAdapter 2.x, served by no registry): types registered once for
 * every adapter that calls MoreAdapter.userSoleRegister().
 */
package com.werb.library

import com.werb.library.link.RegisterItem

object MoreType {
    internal val soleRegisters = mutableListOf<RegisterItem>()

    fun soleRegister(registerItem: RegisterItem) {
        soleRegisters.add(registerItem)
    }
}
