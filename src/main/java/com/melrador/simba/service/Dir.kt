package com.melrador.simba.service

import java.io.File

/**
 * 文档目录
 */
data class Dir(
    val file: File,
    val name: String? = file.name,
    val desc: String?
)
