package com.melrador.simba.api.domain

/**
 * Description: 获取文档列表
 */
data class GetFileListRequest(
    /**
     * 非空
     */
    val betaSimbaId: Long
)
