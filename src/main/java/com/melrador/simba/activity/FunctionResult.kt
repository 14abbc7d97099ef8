package com.melrador.simba.activity

import java.io.File

/**
 * Result of an ordinary call; uuid and file are optional.
 */
data class FunctionResult(val code: Int,
                          val data: Any?,
                          val uuid: String = "",
                          val file: File? = null) {
    companion object {
        // A picked plan comes back as a link result (code 4); a proposal has its own code.
        const val TYPE_PLAN = 4
        const val TYPE_PROPOSAL = 6
    }
}
