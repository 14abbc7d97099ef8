/*
 * Result record like FunctionResult, with an extra uploadId that defaults to an empty string.
 */
package com.melrador.simba.activity

import java.io.File

data class FunctionUploadResult(val code: Int,
                                val data: Any?,
                                val uuid: String = "",
                                val uploadId: String = "",
                                val file: File? = null)
