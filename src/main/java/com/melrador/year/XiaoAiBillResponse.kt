/*
 * Holds one response that Gson builds from JSON: counts, building and customer names, head-image
 * strings, and a latest-reply time split into month, day, hour, minute and second. Each
 * SerializedName key matches its property name, so renaming a property leaves the JSON key
 * unchanged.
 */
package com.melrador.year

import com.google.gson.annotations.SerializedName

/**
 * Because every parameter has a default, Kotlin emits a no-argument constructor that Gson can
 * call, so a key missing from the JSON keeps its 0 or empty-string default. A key sent as explicit
 * null overwrites the default with null, so readers must still handle null.
 */
data class XiaoAiBillResponse(
    @SerializedName("busyCustomerNo")
    val busyCustomerNo: Int? = 0,
    @SerializedName("busyDay")
    val busyDay: Int? = 0,
    @SerializedName("busyMessageNo")
    val busyMessageNo: Int? = 0,
    @SerializedName("busyMonth")
    val busyMonth: Int? = 0,
    @SerializedName("firstCIBuildingName")
    val firstCIBuildingName: String? = "",
    @SerializedName("firstCICustomerName")
    val firstCICustomerName: String? = "",
    @SerializedName("firstCIHeadimg")
    val firstCIHeadimg: String? = "",
    @SerializedName("latestReplyBuildingName")
    val latestReplyBuildingName: String? = "",
    @SerializedName("latestReplyCustName")
    val latestReplyCustName: String? = "",
    @SerializedName("latestReplyDay")
    val latestReplyDay: Int? = 0,
    @SerializedName("latestReplyHeadimg")
    val latestReplyHeadimg: String? = "",
    @SerializedName("latestReplyHour")
    val latestReplyHour: Int? = 0,
    @SerializedName("latestReplyMinute")
    val latestReplyMinute: Int? = 0,
    @SerializedName("latestReplyMonth")
    val latestReplyMonth: Int? = 0,
    @SerializedName("latestReplySecond")
    val latestReplySecond: Int? = 0,
    @SerializedName("mostChatMsgBuildingName")
    val mostChatMsgBuildingName: String? = "",
    @SerializedName("mostChatMsgCustomerName")
    val mostChatMsgCustomerName: String? = "",
    @SerializedName("mostChatMsgHeadimg")
    val mostChatMsgHeadimg: String? = "",
    @SerializedName("mostChatMsgMessageNo")
    val mostChatMsgMessageNo: Int? = 0,
    @SerializedName("mostChatMsgWordNo")
    val mostChatMsgWordNo: Int? = 0,
    @SerializedName("quickestReplyTime")
    val quickestReplyTime: Int? = 0,
    @SerializedName("luckyFlag")
    val luckyFlag: Int? = 0,
    @SerializedName("rankNo")
    val rankNo: Int? = 0,
    @SerializedName("wordTotalNo")
    val wordTotalNo: Int? = 0
)
