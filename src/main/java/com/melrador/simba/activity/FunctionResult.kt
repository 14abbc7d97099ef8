package com.melrador.simba.activity

import java.io.File

/**
 * Result of an ordinary call; uuid and file are optional.
 */
data class FunctionResult(val code: Int,
                          val data: Any?,
                          val uuid: String = "",
                          val file: File? = null)
