/*
 * Returns a tree as its root CategoryTreeItem, together with an integer depth and degree.
 */
package com.melrador.simba.api.domain

import com.melrador.simba.bean.CategoryTreeItem

data class  CategoryTreeQueryResponse(val depth: Int, val root: CategoryTreeItem, val degree: Int)
