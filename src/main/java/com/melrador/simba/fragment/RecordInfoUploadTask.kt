/*
 * Sets up a file upload: it passes the chosen images, the FRIEND scene and the compression flag to
 * the FileDsl. It then registers a success callback that saves the record and a failure callback
 * that logs the error.
 */
package com.melrador.simba.fragment

import com.melrador.simba.api.FileDsl
import com.melrador.simba.api.FileScene
import java.io.File

class RecordInfoUploadTask(val fragment: RecordInfoFragment, private val chooseImages: ArrayList<File>, private val userCompress: Boolean) : suspend (FileDsl) -> Unit {
    override suspend fun invoke(dsl: FileDsl) {
        dsl.fileList = chooseImages
        dsl.fileScene = FileScene.FRIEND
        dsl.userCompress = userCompress
        dsl.onSuccess(RecordInfoUploadSuccess(this, dsl))
        dsl.onFailed(RecordInfoUploadFailed(dsl))
    }


}
