/*
 * Failure callback for the helper-image upload: hides the loading indicator and writes the error
 * message to the HTTP log.
 */
package com.melrador.simba.fragment

import com.melrador.commonlib.utils.LogUtils
import com.melrador.simba.api.FileDsl
import com.melrador.simba.ex.dismissLoading

class RecordInfoUploadFailed(private val it: FileDsl) : (String) -> Unit {
    override fun invoke(message: String) {
        dismissLoading()
        LogUtils.httpLog("----->" + ("辅助图片上传 失败：" + message))
    }

}
