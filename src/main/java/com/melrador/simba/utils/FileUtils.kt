/*
 * Gathers the files under a directory tree and orders them by modification time, and asks an HTTP
 * server for a resource's size. getFiles walks directories recursively into a caller-supplied
 * list, which listFileSortByModifyTime then sorts.
 */
package com.melrador.simba.utils

import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.util.Collections

object FileUtils {

    fun listFileSortByModifyTime(path: String): List<File> {


        val list = getFiles(path, ArrayList())
        if (list.isNotEmpty()) {
            // Ascending lastModified puts the oldest file first; equal times keep walk order
            // because the sort is stable.
            Collections.sort(list) { file, newFile ->
                if (file.lastModified() < newFile.lastModified()) {
                    -1
                } else if (file.lastModified() == newFile.lastModified()) {
                    0
                } else {
                    1
                }
            }
        }
        return list
    }

    /**
     * 获取目录下所有的文件（递归）
     */
    fun getFiles(realPath: String, files: MutableList<File>): List<File> {

        val realFile = File(realPath)
        if (realFile.isDirectory) {
            // When listFiles gives null, this directory is skipped and the list so far returned.
            val subfiles: Array<File> = realFile.listFiles() ?: return files
            for (file in subfiles) {
                if (file.isDirectory) {
                    getFiles(file.absolutePath, files)
                } else {
                    files.add(file)
                }
            }
        }
        return files
    }


    /**
     * Returns the Content-Length value, which is -1 when the server sends none, or 0 on a
     * malformed URL or I/O failure. Requesting identity encoding keeps it the uncompressed byte
     * count.
     */
    fun getFileLength(url1: String): Int {
        var fSize = 0
        val urls: URL
        try {
            urls = URL(url1)
            val urlc = urls.openConnection() as HttpURLConnection
            urlc.setRequestProperty("Accept-Encoding", "identity")
            urlc.connect()
            fSize = urlc.contentLength
            urlc.disconnect()
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return fSize
    }
}
