package com.melrador.simba.api.domain

import androidx.collection.ArraySet
import java.util.ArrayList

/**
 * Description: 消息转发请求实体
 */
data class ForwardRequest(
    /**
     * 消息id列表
     */
    val messageIds: ArrayList<String>,

    /**
     * 好友接收人Id列表
     */
    val toImAccounts: ArraySet<String>
)
