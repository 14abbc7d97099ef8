/*
 * Result for one uploaded file, holding the server's id and URL plus the local File, which the
 * uploader attaches after the reply arrives.
 */
package com.sylavia.imcore.log.bean

import com.google.gson.annotations.SerializedName
import java.io.File

data class FileResponse(
    val code: Int? = -1,
    var file: File? = null,
    @SerializedName("fileId")
    val fileId: Int? = 0,
    @SerializedName("fileUrl")
    val fileUrl: String? = ""
)
