/*
 * Immutable record of one stored file's metadata, with every field non-null.
 */
package com.melrador.simba.api.domain

/**
 * delFlag is typed Number rather than Int, so reading it as an integer needs a conversion such as
 * toInt().
 */
data class FileListData (
    val id : Int ,
    val betaSimbaId : Long ,
    val customerSimbaId : Long ,
    val fileName : String ,//文件名称
    val fileUrl : String ,//文件地址
    val fileType : Int ,//文件类型
    val fileSize : Long ,//文件大小
    val createUserId : Int ,//创建人
    val createTime : Long ,//创建时间
    val updateTime : Long ,//更新时间
    val delFlag : Number
)
