/*
 * Serializable holder of file metadata and URLs. It does not extend Message, so it has no cmd, id
 * or extras.
 */
package com.melrador.simba.service.im.packets

import java.io.Serializable

/**
 * 類描述: 文件上传测试回包
 */
class FileBody : Serializable {
    var fileHdUrl: String? = null
    var fileName: String? = null
    var fileRemark: String? = null
    var fileSize: Int? = null
    var fileUrl: String? = null
    var imgHeight: String? = null
    var imgWidth: String? = null
    var thumbUrl: String? = null

}
