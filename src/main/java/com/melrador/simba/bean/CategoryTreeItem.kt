/*
 * A node in a category tree whose children hold nested nodes; Serializable, so the whole subtree
 * serializes with it.
 */
package com.melrador.simba.bean

import java.io.Serializable

data class CategoryTreeItem(
        var close: Boolean = false,
        var isSelect: Boolean = false,//标志是否选中
        var isTitleSelect: Boolean = false,//是否是选择的标题

        val code: String,
        val name: String,
        val depth:Int=0,

        val customerCount:Int=0,
        val children: ArrayList<CategoryTreeItem>?
) : Serializable
