package com.melrador.simba.component

/**
 * Collapse and expand events; the Click variants mark user-initiated changes.
 */
interface Callback {
    fun onCollapse() // 折叠

    fun onExpand() // 展开

    fun onExpandClick() // 主动展开

    fun onCollapseClick() // 主动折叠

    fun onLoss()
}
