/*
 * Groups two nullable user ids with non-null done and undo lists.
 */
package com.melrador.simba.bean

data class BacklogMsgInfo(
    val betaSimbaUserId: String?,
    val customerSimbaUserId: String?,
    val doneList: List<Done>,
    val undoList: List<Undo>
)
