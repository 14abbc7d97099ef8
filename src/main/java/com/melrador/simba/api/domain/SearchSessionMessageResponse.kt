/*
 * Holds the result of a message search as Gson-mapped data: a count plus the list of matching
 * messages, each with account, session and status fields, free-form extras and highlight text.
 * Every constructor parameter has a default, so Kotlin also generates a no-argument constructor,
 * and Gson can fill only the keys present in the JSON while the rest keep their defaults. Most
 * fields are nullable, so readers should still check them for null.
 */
package com.melrador.simba.api.domain

import com.google.gson.annotations.SerializedName

/**
 * 消息搜索结果
 *
 */
data class SearchSessionMessageResponse(
    @SerializedName("count")
    val count: Int? = 0,
    @SerializedName("messages")
    val messages: List<Message> = listOf()
) {
    /**
     * One search hit. Its creation moment is given both as the Long createTime and as separate
     * year, month, day, hour, minute and second fields, with createDayOfWeek kept as a String.
     * extras maps String keys to untyped values, so readers must cast each entry themselves.
     */
    data class Message(
        @SerializedName("betaHeadImg")
        val betaHeadImg: String? = "",
        @SerializedName("chatType")
        val chatType: Int? = 0,
        @SerializedName("cmd")
        val cmd: Int? = 0,
        @SerializedName("content")
        val content: String? = "",
        @SerializedName("createDayOfMonth")
        val createDayOfMonth: Int? = 0,
        @SerializedName("createDayOfWeek")
        val createDayOfWeek: String? = "",
        @SerializedName("createHour")
        val createHour: Int? = 0,
        @SerializedName("createMinute")
        val createMinute: Int? = 0,
        @SerializedName("createMonth")
        val createMonth: Int? = 0,
        @SerializedName("createSecond")
        val createSecond: Int? = 0,
        @SerializedName("createTime")
        val createTime: Long? = 0,
        @SerializedName("createYear")
        val createYear: Int? = 0,
        @SerializedName("custHeadImg")
        val custHeadImg: String? = "",
        @SerializedName("customerSimbaId")
        val customerSimbaId: String? = "",
        @SerializedName("extras")
        val extras: HashMap<String, Any> = hashMapOf(),
        @SerializedName("fromImAccount")
        val fromImAccount: String? = "",
        @SerializedName("fromImAccountName")
        val fromImAccountName: String? = "",
        @SerializedName("highlight")
        val highlight: Highlight = Highlight(),
        @SerializedName("highlightContent")
        val highlightContent: String? = "",
        @SerializedName("id")
        val id: Int? = 0,
        @SerializedName("messageId")
        val messageId: String? = "",
        @SerializedName("msgOrigin")
        val msgOrigin: Int? = 0,
        @SerializedName("msgStatus")
        val msgStatus: Int? = 0,
        @SerializedName("msgType")
        val msgType: Int? = 0,
        @SerializedName("readState")
        val readState: Int? = 0,
        @SerializedName("sendDirect")
        val sendDirect: Int? = 0,
        @SerializedName("sessionId")
        val sessionId: String? = "",
        @SerializedName("target")
        val target: String? = "",
        @SerializedName("toImAccount")
        val toImAccount: String? = "",
        @SerializedName("updateTime")
        val updateTime: Long? = 0
    ) {
        // Holds the matched text fragments under the JSON key "content", and defaults to an empty
        // list when that key is missing.
        data class Highlight(
            @SerializedName("content")
            val content: List<String> = listOf()
        )
    }
}
