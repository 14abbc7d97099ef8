/*
 * Holds done and undo lists plus a nullable total undo amount.
 */
package com.melrador.simba.bean

data class BacklogUserResponse(
    val doneList: List<DoneAndUndo_>,
    val totalUndoAmount: Int?,
    val undoList: List<DoneAndUndo_>
)
