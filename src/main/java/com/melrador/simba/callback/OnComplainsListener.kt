package com.melrador.simba.callback

/**
 * 上拉加载
 */
interface OnComplainsListener {
    /**
     * Called when the list is pulled up to fetch more.
     */
    fun loadMore()
    fun loadNetError()
}
