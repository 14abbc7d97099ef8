/*
 * Turns user actions in chat, live-stream and image-editing screens into analytics events and
 * hands them to tracking back ends. Plain clicks go through trackerClick, which copies the
 * customer globals into the bean when it asks for them and passes a map to
 * AnalyticsManager.trackPageEvent on the caller's thread. Answer and shortcut events run in a
 * GlobalScope coroutine after a 500 ms delay. Each bean goes first to HandTracker with its numeric
 * category, then is changed in place (name cleared, codes replaced by Chinese labels) and sent to
 * SensorsDataAPI. The file-level vars are shared mutable state read by these trackers, and
 * trackerCategory2001 drops repeated message ids through canTrackUpload.
 */
package com.melrador.simba.tracker

import android.content.Context
import com.google.gson.Gson
import com.melrador.commonlib.CommonLibInit
import com.melrador.commonlib.ex.toSafe
import com.melrador.sdk.android.analytics.AnalyticsManager
import com.melrador.simba.BETA_LOGIN
import com.melrador.simba.greendao.sql.ContactUserDaoSql
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * 2000 小艾答案列表事件
 * 2001 系统发出识别提醒
 * 2002 小艾点击提醒入口
 * 2003 从建议答案列表发送
 * 2004 从建议答案列表确定发送
 * 2005 发送最近使用答案
 * 2006 确定发送最近使用答案
 * 2007 发送TAB签下答案
 * 2008 确定发送TAB签下答案
 * 2009 发送精确匹配答案
 * 2010 确定发送精确匹配答案
 * 2011 发送模糊匹配答案
 * 2012 确定发送模糊匹配答案
 * 2013 使用搜索框
 *
 * 3000 小艾快捷操作事件
 * 3001 点击订单资料入口
 * 3002 点击定金函发送
 * 3003 点击专属方案入口
 * 3004 专属方案发送
 * 3005 点击记录入口
 * 3006 发送记录
 * 3007 设计需求入口
 * 3008 设计需求发送
 * 3009 点击方案意见
 * 3010 发送方案意见
 * 3011 点击工单入口
 * 3012 提交工单
 * 3013 点击定金函入口
 * 3014 点击户型图入口
 * 3015 点击户型图发送
 * 3016 点击常用话术入口
 * 3017 点击常用话术入口-建议答案列表
 * 3018 左滑页面进入话术库
 */

const val CATEGORY_1001 = "1001"

/*********************************************************************
* 小艾答案列表事件
*/
/**
 * 小艾答案列表事件
 */
const val CATEGORY_2000 = "2000"

/**
 * 系统发出识别提醒
 */
const val CATEGORY_2001 = "2001"

/**
 * 小艾点击提醒入口
 */
const val CATEGORY_2002 = "2002"

/**
 * 从建议答案列表发送
 */
const val CATEGORY_2003 = "2003"

/**
 * 从建议答案列表确定发送
 */
const val CATEGORY_2004 = "2004"

/**
 * 发送最近使用答案
 */
const val CATEGORY_2005 = "2005"

/**
 * 确定发送最近使用答案
 */
const val CATEGORY_2006 = "2006"

/**
 * 发送TAB签下答案
 */
const val CATEGORY_2007 = "2007"

/**
 * 确定发送TAB签下答案
 */
const val CATEGORY_2008 = "2008"

/**
 * 发送精确匹配答案
 */
const val CATEGORY_2009 = "2009"

/**
 * 确定发送精确匹配答案
 */
const val CATEGORY_2010 = "2010"

/**
 * 发送模糊匹配答案
 */
const val CATEGORY_2011 = "2011"

/**
 * 确定发送模糊匹配答案
 */
const val CATEGORY_2012 = "2012"

/**
 * 使用搜索框
 */
const val CATEGORY_2013 = "2013"

/********************************************************************
 * 小艾快捷操作事件
 */
/**
 * 小艾快捷操作事件
 */
const val CATEGORY_3000 = "3000"

/**
 * 点击订单资料入口
 */
const val CATEGORY_3001 = "3001"

/**
 * 点击定金函发送
 */
const val CATEGORY_3002 = "3002"

/**
 * 点击专属方案入口
 */
const val CATEGORY_3003 = "3003"

/**
 * 专属方案发送
 */
const val CATEGORY_3004 = "3004"

/**
 * 点击记录入口
 */
const val CATEGORY_3005 = "3005"

/**
 * 发送记录
 */
const val CATEGORY_3006 = "3006"

/**
 * 设计需求入口
 */
const val CATEGORY_3007 = "3007"

/**
 * 设计需求发送
 */
const val CATEGORY_3008 = "3008"

/**
 * 点击方案意见
 */
const val CATEGORY_3009 = "3009"

/**
 * 发送方案意见
 */
const val CATEGORY_3010 = "3010"

/**
 * 点击工单入口
 */
const val CATEGORY_3011 = "3011"

/**
 * 提交工单
 */
const val CATEGORY_3012 = "3012"

/**
 * 点击定金函入口
 */
const val CATEGORY_3013 = "3013"

/**
 * 点击户型图入口
 */
const val CATEGORY_3014 = "3014"

/**
 * 点击户型图发送
 */
const val CATEGORY_3015 = "3015"

/**
 * 点击常用话术入口
 */
const val CATEGORY_3016 = "3016"

/**
 * 点击常用话术入口-建议答案列表
 */
const val CATEGORY_3017 = "3017"

/**
 * 左滑页面进入话术库
 */
const val CATEGORY_3018 = "3018"

/****************************************************************************************************/


/**
 * 页面点击事件的客户id
 */
@JvmField
var eventCustomId = ""

/**
 * Sets the customer id that the trackers copy into any bean whose isShowcustomId is true; it is
 * read when the event is built, so it must be set first.
 */
fun setEventCustomId(customId: String) {
    eventCustomId = customId
}

/**
 * Customer name paired with eventCustomId; the trackers remove newlines and trim it before copying
 * it into a bean.
 */
@JvmField
var eventCustomName = ""

fun setEventCustomName(customName: String) {
    eventCustomName = customName
}

/**
 * 直播时选择的设计师
 */
var liveSelectDesigners = ""

var multiSelectSessions = ""

var multiSelectMsgs = ""

/**
 * 搜索输入框文案
 */
var searchKeyText = ""


/**
 * 点击操作事件
 */
fun trackerClick(
    context: Context,
    eventActionBean: EventActionBean
) {
    // Only beans that ask for it get the globals; otherwise the customId and customName the caller
    // set are kept unchanged.
    if (eventActionBean.isShowcustomId) {
        eventActionBean.customId = eventCustomId
        // Newlines are removed before trimming, so " Li\nMing " becomes "LiMing".
        eventActionBean.customName = eventCustomName.replace("\n", "").trim()
    }
    val map = hashMapOf<String, Any?>()
    map["actionResult"] = eventActionBean.actionResult
    // The string template turns a null customName into the text "null" rather than a null map
    // value.
    map["customName"] = "${eventActionBean.customName}"
    // Safe calls give null when BETA_LOGIN or its tenant is missing, before toSafe is applied.
    map["tenantName"] = BETA_LOGIN?.tenant?.fullName.toSafe()
    // errMsg travels as extraInfo; for live-room events it carries liveSelectDesigners.
    map["extraInfo"] = eventActionBean.errMsg
    AnalyticsManager.getInstance().trackPageEvent(
        eventActionBean.pageName,
        "AiShuKe_Action_Track",
        eventActionBean.action,
        map
    )
}


/********************************给神策***********************************/
/**
 * 事件统计(答案事件)
 */
fun trackerAnswerClick(
    context: Context,
    eventAnswerBean: EventAnswerBean
) {
    // Runs on the IO dispatcher in GlobalScope, so the caller returns at once and the work is not
    // tied to any screen's lifecycle.
    GlobalScope.launch(Dispatchers.IO) {
        // The customer globals are read after this 500 ms wait, so they hold whatever was set by
        // then, not at the time of the call.
        delay(500)
        if (eventAnswerBean.isShowcustomId) {
            eventAnswerBean.customId = eventCustomId
            eventAnswerBean.customName = eventCustomName.replace("\n", "").trim()
        }
        // HandTracker gets the bean while category still holds the numeric code and customName the
        // real name. It must run before the changes below, because they alter this same object.
        // This call is outside the try.
        HandTracker(context).sendEventTracker(eventAnswerBean.category, CATEGORY_2000, Gson().toJson(JBToHashMap.objToHash(eventAnswerBean)))
        // Failures in relabelling, Gson serialisation or JSONObject parsing are caught and
        // printed, so only the Sensors upload is lost.
        try {
            // The Sensors copy carries an empty customer name; customId is left as it is.
            eventAnswerBean.customName = ""
            // Codes 2001 to 2013 are replaced by their labels; 2000 and any unknown code are sent
            // unchanged.
            eventAnswerBean.category.let {
                when(it){
                    CATEGORY_2001 ->{
                        eventAnswerBean.category = "系统发出识别提醒"
                    }
                    CATEGORY_2002 ->{
                        eventAnswerBean.category = "小艾点击提醒入口"
                    }
                    CATEGORY_2003 ->{
                        eventAnswerBean.category = "从建议答案列表发送"
                    }
                    CATEGORY_2004 ->{
                        eventAnswerBean.category = "从建议答案列表确定发送"
                    }
                    CATEGORY_2005 ->{
                        eventAnswerBean.category = "发送最近使用答案"
                    }
                    CATEGORY_2006 ->{
                        eventAnswerBean.category = "确定发送最近使用答案"
                    }
                    CATEGORY_2007 ->{
                        eventAnswerBean.category = "发送TAB签下答案"
                    }
                    CATEGORY_2008 ->{
                        eventAnswerBean.category = "确定发送TAB签下答案"
                    }
                    CATEGORY_2009 ->{
                        eventAnswerBean.category = "发送精确匹配答案"
                    }
                    CATEGORY_2010 ->{
                        eventAnswerBean.category = "确定发送精确匹配答案"
                    }
                    CATEGORY_2011 ->{
                        eventAnswerBean.category = "发送模糊匹配答案"
                    }
                    CATEGORY_2012 ->{
                        eventAnswerBean.category = "确定发送模糊匹配答案"
                    }
                    CATEGORY_2013 ->{
                        eventAnswerBean.category = "使用搜索框"
                    }
                    else ->{

                    }
                }
            }
            // "0" becomes "否" and "1" becomes "是"; null is skipped and other values pass
            // unchanged.
            eventAnswerBean.answerIsSame?.let {
                when(it){
                    "0" ->{
                        eventAnswerBean.answerIsSame = "否"
                    }
                    "1" ->{
                        eventAnswerBean.answerIsSame = "是"
                    }
                    else ->{

                    }
                }
            }
            // The bean is converted to a map again after the changes, then the Gson string is
            // parsed into the JSONObject that track expects. The caller's bean keeps the labels
            // afterwards.
            SensorsDataAPI.sharedInstance().track("ShuKeAnswerTrack", JSONObject(Gson().toJson(JBToHashMap.objToHash(eventAnswerBean))))
        }catch (e: Exception){
            e.printStackTrace()
        }
    }
}

/**
 * 事件统计(快捷操作事件)
 */
fun trackerShortcutClick(
    context: Context,
    eventShortcutBean: EventShortcutBean
) {
    // Same flow as trackerAnswerClick: a 500 ms delay, the globals, HandTracker with numeric
    // codes, then in-place relabelling for SensorsDataAPI.
    GlobalScope.launch(Dispatchers.IO) {
        delay(500)
        if (eventShortcutBean.isShowcustomId) {
            eventShortcutBean.customId = eventCustomId
            eventShortcutBean.customName = eventCustomName.replace("\n", "").trim()
        }
        // Must come before the relabelling below, which changes this same bean.
        HandTracker(context).sendEventTracker(eventShortcutBean.category, CATEGORY_3000, Gson().toJson(JBToHashMap.objToHash(eventShortcutBean)))
        try {
            eventShortcutBean.customName = ""
            // Codes 3001 to 3018 map to labels; 3000 and unknown codes pass unchanged.
            eventShortcutBean.category.let {
                when(it){
                    CATEGORY_3001 ->{
                        eventShortcutBean.category = "点击订单资料入口"
                    }
                    CATEGORY_3002 ->{
                        eventShortcutBean.category = "点击定金函发送"
                    }
                    CATEGORY_3003 ->{
                        eventShortcutBean.category = "点击专属方案入口"
                    }
                    CATEGORY_3004 ->{
                        eventShortcutBean.category = "专属方案发送"
                    }
                    CATEGORY_3005 ->{
                        eventShortcutBean.category = "点击记录入口"
                    }
                    CATEGORY_3006 ->{
                        eventShortcutBean.category = "发送记录"
                    }
                    CATEGORY_3007 ->{
                        eventShortcutBean.category = "设计需求入口"
                    }
                    CATEGORY_3008 ->{
                        eventShortcutBean.category = "设计需求发送"
                    }
                    CATEGORY_3009 ->{
                        eventShortcutBean.category = "点击方案意见"
                    }
                    CATEGORY_3010 ->{
                        eventShortcutBean.category = "发送方案意见"
                    }
                    CATEGORY_3011 ->{
                        eventShortcutBean.category = "点击工单入口"
                    }
                    CATEGORY_3012 ->{
                        eventShortcutBean.category = "提交工单"
                    }
                    CATEGORY_3013 ->{
                        eventShortcutBean.category = "点击定金函入口"
                    }
                    CATEGORY_3014 ->{
                        eventShortcutBean.category = "点击户型图入口"
                    }
                    CATEGORY_3015 ->{
                        eventShortcutBean.category = "点击户型图发送"
                    }
                    CATEGORY_3016 ->{
                        eventShortcutBean.category = "点击常用话术入口"
                    }
                    CATEGORY_3017 ->{
                        eventShortcutBean.category = "点击常用话术入口-建议答案列表"
                    }
                    CATEGORY_3018 ->{
                        eventShortcutBean.category = "左滑页面进入话术库"
                    }
                    else ->{

                    }
                }
            }
            // Codes "2" to "8" are replaced by plan source labels; any other value, such as "1",
            // is sent as is.
            eventShortcutBean.sendPlanCategory?.let {
                when(it){
                    "2" ->{
                        eventShortcutBean.sendPlanCategory = "DNA"
                    }
                    "3" ->{
                        eventShortcutBean.sendPlanCategory = "同项目同户型方案"
                    }
                    "4" ->{
                        eventShortcutBean.sendPlanCategory = "所有方案"
                    }
                    "5" ->{
                        eventShortcutBean.sendPlanCategory = "交付官-实景材料"
                    }
                    "6" ->{
                        eventShortcutBean.sendPlanCategory = "交付官-关联签约方案"
                    }
                    "7" ->{
                        eventShortcutBean.sendPlanCategory = "交付官-关联DNA"
                    }
                    "8" ->{
                        eventShortcutBean.sendPlanCategory = "版本方案"
                    }
                    else ->{

                    }
                }
            }
            // "0" becomes "图片" and "1" becomes "详情"; other values and null are left alone.
            eventShortcutBean.sendPlanType?.let {
                when(it){
                    "0" ->{
                        eventShortcutBean.sendPlanType = "图片"
                    }
                    "1" ->{
                        eventShortcutBean.sendPlanType = "详情"
                    }
                    else ->{

                    }
                }
            }
            // Serialised after every change above, so Sensors sees labels where HandTracker saw
            // codes.
            SensorsDataAPI.sharedInstance().track("ShuKeShortcutTrack", JSONObject(Gson().toJson(JBToHashMap.objToHash(eventShortcutBean))))
        }catch (e: Exception){
            e.printStackTrace()
        }
    }
}

/**
 * Last message id accepted by canTrackUpload; it is global, so every caller of trackerCategory2001
 * shares one dedup slot.
 */
var trackerCategory2001RepeatMsgId = ""
/**
 * 2001系统发出识别提醒
 */
fun trackerCategory2001(
    context: Context,
    content: String?,
    msgId: String?,
    customId: String?,
    showTime: String = System.currentTimeMillis().toString(),
    type: Int = 0
) {
    // The duplicate check runs on the caller's thread before any coroutine starts, so a rejected
    // id costs no work.
    if (canTrackUpload(msgId)) {
        GlobalScope.launch(Dispatchers.IO) {
            // Lookup runs only for a non-null customId. If there is no id or no match, customName
            // stays null.
            val contactUserBean = customId?.let {
                ContactUserDaoSql.findOne(it)
            }
            val bean = EventAnswerBean()
            bean.category = CATEGORY_2001
            bean.fromPage = "客户聊天会话页"
            bean.currentPage = "客户聊天会话页"
            bean.question = content
            // The default is taken when the call is made: epoch milliseconds as a string, not the
            // time the event is finally sent.
            bean.showTime = showTime
            bean.customId = customId
            bean.customName = contactUserBean?.displayName
            // type 0 labels the reminder online; any other value, not just 1, labels it offline.
            bean.aboutInfo = if (type == 0) "在线,消息id:$msgId" else "离线,消息id:$msgId"
            // Starts a second coroutine with its own 500 ms delay. If the bean's isShowcustomId is
            // set, the customId and customName set here are replaced by the globals.
            trackerAnswerClick(context, bean)
        }
    }
}

/**
 * 与上一次相同的消息id或空消息id不统计
 */
fun canTrackUpload(msgId: String?): Boolean {
    // Returns false for a null id or one equal to the last accepted id; otherwise it stores the id
    // and returns true.
    var canUpload = true
    // Only back-to-back repeats are dropped: ids A, A, B, A give true, false, true, true.
    if (msgId != null && trackerCategory2001RepeatMsgId != msgId) {
        trackerCategory2001RepeatMsgId = msgId
    } else {
        canUpload = false
    }
    return canUpload
}

/**
 * 直播操作
 */
fun trackerLiveOperate(context: Context, key: String) {
    // Every live-room event attaches the current customer through the globals and, through errMsg,
    // the designer selection.
    val bean = EventActionBean()
    bean.pageName = "直播间"
    bean.isShowcustomId = true
    bean.errMsg = liveSelectDesigners
    // A key not listed leaves action and actionResult at the bean's defaults, but the event is
    // still sent.
    when (key) {
        "event_board_clear_background" -> {
            bean.action = "设置"
            bean.actionResult = "清空背景图"
        }
        "event_live_room_quit" -> {
            bean.action = "点击右上角结束"
            bean.actionResult = "显示直播结束二次确认弹框"
        }
        "event_close_camera" -> {
            bean.action = "摄像头"
            bean.actionResult = "关闭摄像头"
        }
        "event_board_open_picture" -> {
            bean.action = "背景图片"
            bean.actionResult = "进入相册"
        }
        "event_open_audio" -> {
            bean.action = "麦克风"
            bean.actionResult = "开启麦克风"
        }
        "event_open_paint" -> {
            bean.action = "涂鸦"
            bean.actionResult = "开启涂鸦"
        }
        "event_open_sound" -> {
            bean.action = "扬声器"
            bean.actionResult = "开启扬声器"
        }
        "event_screen_orientation_landscape" -> {
            bean.action = "点击切换屏幕按钮"
            bean.actionResult = "切换为横屏"
        }
        "event_board_clear_paint" -> {
            bean.action = "设置"
            bean.actionResult = "清空涂鸦"
        }
        "event_open_live_window" -> {
            bean.action = "点击左上角缩放"
            bean.actionResult = "缩放屏幕"
        }
        "event_open_camera" -> {
            bean.action = "摄像头"
            bean.actionResult = "开启摄像头"
        }
        "event_board_next" -> {
            bean.action = "设置"
            bean.actionResult = "下一步"
        }
        "event_board_prev" -> {
            bean.action = "设置"
            bean.actionResult = "上一步"
        }
        "event_screen_orientation_portrait" -> {
            bean.action = "点击切换屏幕按钮"
            bean.actionResult = "切换为竖屏"
        }
        "event_board_clear_all" -> {
            bean.action = "设置"
            bean.actionResult = "全部清空"
        }
        "event_board_background_upload_success" -> {
            bean.action = "选择图片"
            bean.actionResult = "上传成功"
        }
        "event_close_audio" -> {
            bean.action = "麦克风"
            bean.actionResult = "关闭麦克风"
        }
        "event_close_paint" -> {
            bean.action = "涂鸦"
            bean.actionResult = "关闭涂鸦"
        }
        "event_close_sound" -> {
            bean.action = "扬声器"
            bean.actionResult = "关闭扬声器"
        }
        "event_board_background_upload_cancel" -> {
            bean.action = "选择图片"
            bean.actionResult = "取消"
        }
        "event_live_room_destroy" -> {
            bean.action = "点击[结束直播]"
            bean.actionResult = "直播结束"
        }
    }
    // Sent at once on the calling thread; there is no delay as in the answer and shortcut
    // trackers.
    trackerClick(context, bean)
}

/**
 * 选择图片编辑
 */
fun trackerImgEditOperate(key: String, map: Map<String, Any>?) {
    // Same pattern for the album page. Only these three keys set an action; any other key sends
    // the bean with its defaults.
    val bean = EventActionBean()
    bean.pageName = "选择相册页面"
    bean.isShowcustomId = true
    when(key){
        "event_edit_img_done" -> {
            bean.action = "编辑图片"
            bean.actionResult = "编辑完成"
        }
        "event_edit_img_cancel" -> {
            bean.action = "编辑图片"
            bean.actionResult = "取消编辑"
        }
        "event_img_preview" -> {
            bean.action = "预览"
            bean.actionResult = "预览"
        }
    }

    // No context is passed in, so the application from CommonLibInit is used.
    trackerClick(CommonLibInit.getApplication(), bean)
}
