package com.melrador.simba.update

import com.blankj.utilcode.util.Utils
import java.io.File
import top.zibin.luban.Luban

object FileUtils {

    /**
     * The files to upload, each image over 200 KB compressed first.
     */
    fun getSmallFileList(list: List<File>?): List<File> {
        if (list.isNullOrEmpty()) return emptyList()
        return Luban.with(Utils.getApp()).ignoreBy(200).load(list).get()
    }
}
