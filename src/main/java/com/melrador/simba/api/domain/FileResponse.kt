/*
 * Result of a file operation; Gson maps fileId and fileUrl by their JSON names, while uuid and
 * file stay mutable.
 */
package com.melrador.simba.api.domain

import com.google.gson.annotations.SerializedName
import java.io.File

/**
 * Defaults mark an unset result: code -1, fileId 0, empty strings and a null file.
 */
data class FileResponse(
    var uuid: String? = "",
    val code: Int? = -1,
    var file: File? = null,
    @SerializedName("fileId")
    val fileId : Int? = 0 , //文件id

    @SerializedName("fileUrl")
    val fileUrl : String? = "" // 文件地址

)
