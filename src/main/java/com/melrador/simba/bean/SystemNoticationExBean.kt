/*
 * Gson maps the system notification extension JSON onto this class. Every constructor parameter
 * has a default, so Kotlin also generates a no-arg constructor. Gson can then keep those defaults
 * for keys that are missing, while an explicit JSON null still comes through as null.
 */
package com.melrador.simba.bean

import com.google.gson.annotations.SerializedName

/**
 * 描述：系统通知扩展信息
 */
data class SystemNoticationExBean(
    @SerializedName("content")
    val content: String? = "",
    /**
     * 消息来源
     */
    @SerializedName("source")
    val messageSource: Int? = 0,
    @SerializedName("isSystemMessage")
    val isSystemMessage: String? = "",
    @SerializedName("items")
    val items: List<Item?>? = listOf(),
    @SerializedName("jump")
    val jump: Jump? = null,
    /**
     * 标题
     */
    @SerializedName("title")
    val title: String? = "",
) {
    /**
     * One titled text entry in the items list. The list itself and each entry in it may be null.
     */
    data class Item(
        @SerializedName("content")
        val content: String? = "",
        @SerializedName("title")
        val title: String? = "",
    )

    /**
     * 点击跳转到app指定页面的信息
     */
    data class Jump(
        @SerializedName("target")
        val target: String? = "",
        @SerializedName("type")
        val type: String? = "",
    )
}
