/*
 * Cuts a file into numbered .tmp pieces beside it and adds each piece to a list the caller passes
 * in. getSplitFile works out the piece count and an even target end for each piece. It then calls
 * getWrite once per piece, passing each returned offset in as the next start so the reads chain.
 * The last piece takes whatever remains up to the file's length.
 */
package com.melrador.simba.api

import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.RandomAccessFile
import java.text.NumberFormat
import java.util.UUID

/**
 * @return 返回总共有多少个文件
 * target 被拆分文件
 * cutSize 拆分大小
 */
fun getSplitFile(
    target:File,
    cutSize:Long,
    files: MutableList<File>
)
:
Long{
    val fileSize = target.length()
    val filePath = target.absolutePath
    // Ceiling division: 2500 bytes with a cutSize of 1000 gives 2, then 3 because of the
    // remainder.
    var count = fileSize / cutSize
    if(fileSize.rem(cutSize)!= 0L){
        count ++
    }
    var accesserFile: RandomAccessFile? = null
    var start = 0L
    try {
        accesserFile = RandomAccessFile(target,"r")
        val temp = accesserFile.length()
        val partSize = if (count > 0) temp / count else 0L
        for(i in 0 until count -1){
            // 下一段从上一段实际读到的位置开始
            start = getWrite(filePath,i,start,(i + 1) * partSize,files)
            getProgressRate(i,count)
        }
        // The final piece runs from the chained start to the file's end and is written only if
        // bytes remain.
        if(temp - start > 0){
            getWrite(filePath,count - 1,start,temp,files)
        }
    } catch (e: FileNotFoundException){
        e.printStackTrace()
        throw e
    } catch (e: IOException){
        e.printStackTrace()
        throw e
    } finally {
        try {
            accesserFile?.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
    return count
}

fun getWrite(
    file:String,
    index:Long,
    begin:Long,
    end:Long,
    files: MutableList<File>
)
:
Long{
    var readLength: Long = 0
    val uuid = UUID.randomUUID()
    // suffixName gives an empty suffix when the name has no dot. split treats the suffix as literal text.
    val suffix = suffixName(File(file))
    val simpleFileName = if (suffix.isEmpty()) listOf(file) else file.split(suffix)
    val partIndentifier = simpleFileName[0] + uuid
    var randomAccessFile: RandomAccessFile? = null
    var accessFile: RandomAccessFile? = null
    val fl = File(partIndentifier + "_" + index + ".tmp")
    try {
        randomAccessFile = RandomAccessFile(File(file),"r")
        files.add(fl)
        if(!isFileExist(fl)){
            accessFile = RandomAccessFile(fl,"rw")
            val dataBuffer = ByteArray(1024)
            randomAccessFile.seek(begin)
            var readByteSize = randomAccessFile.read(dataBuffer)
            // The pointer is checked after each read, so the read that passes end is never
            // written.
            while (readByteSize != -1 && randomAccessFile.filePointer <= end) {
                accessFile.write(dataBuffer,0, readByteSize)
                readByteSize = randomAccessFile.read(dataBuffer)
            }
            readLength = randomAccessFile.filePointer
            randomAccessFile.close()
            accessFile.close()
        }
    } catch (e: Exception) {
        e.printStackTrace()
        // On failure the piece leaves the list, any partial output is deleted, and the error is
        // rethrown as IOException.
        files.remove(fl)
        if (accessFile != null) {
            accessFile.close()
            fl.delete()
        }
        throw IOException(e)
    } finally {
        randomAccessFile?.close()
        accessFile?.close()
    }
    // For begin 0 and end 2500, reads stop at 1024, 2048 and 3072, so this returns 2048. If the
    // piece already existed, it returns end.
    return if (readLength == 0L) end else readLength - 1024
}

fun getProgressRate(
    current:Long,
    all:Long
)
:
String{
    val numberFormat = NumberFormat.getPercentInstance()
    numberFormat.setMinimumFractionDigits(0)
    return numberFormat.format(current.toFloat() / all.toFloat())
}

fun isFileExist(file:File)=file.exists()

/**
 * 获取file 的后缀名
 */
fun suffixName(file:File):String{
    val fn = file.name
    if (fn.lastIndexOf(".") < 0) return ""
    // Keeps the text from the last dot, so report.tar.gz gives .gz.
    return fn.substring(fn.lastIndexOf("."),fn.length)
}
