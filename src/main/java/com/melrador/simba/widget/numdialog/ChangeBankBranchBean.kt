/*
 * Holds one branch name as an immutable value.
 */
package com.melrador.simba.widget.numdialog

class ChangeBankBranchBean(
        val name: String
)
