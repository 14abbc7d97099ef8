/*
 * Each MsgType pairs a chat message type id with a Chinese display label. getTokenById uses a
 * ChatBody's msgType, and for app messages its appMsgType, to choose the Gson TypeToken that the
 * body is read as. getTypeById turns a raw id back into an enum constant but covers only some ids.
 * Ids are not in a single range: common types have small positive ids, platform events have ids in
 * the thousands, and client-side notices have negative ids. The nested enums reuse 1001 for a
 * different subtype in each, so a caller must know which enum an id belongs to.
 */
package com.melrador.simba.service.im.packets

import com.google.gson.reflect.TypeToken
import com.melrador.imcore.impacket.packets.ChatBody
import com.melrador.imcore.msg.*

/**
 * 消息类型
 */
enum class MsgType(val typeId: Int?, val value: String) {

    // Id 0 is also what getTypeById returns for any id it does not list, so getting Unsupport back
    // does not show whether the id was actually 0.
    Unsupport(0, "不支持类型"),
    Content(1, "文本"),
    FriendPush(2, "好友推送"),
    Picture(3, "图片"),
    DeleteFriend(4, "删除好友"),

    Voice(34, "语音"),
    HeadPicture(35, "用户头像"),
    NewFriend(37, "收到好友请求"),
    Card(42, "名片"),
    Video(43, "视频"),
    File(44, "文件"),
    Emo(47, "表情"),
    Location(48, "定位"),
    AppPush(49, "app消息"),
    MedisInvite(50, "语音视频邀请"),
    WakeUp(51, "唤醒消息"),
    CURRENTLOCATION(56, "实时定位"),
    Transfer(2000, "转账"),
    RedEnvelope(2001, "红包"),
    GroupInvite(3000, "群邀请"),
    Notification(9999, "系统通知"),
    GroupChanged(10000, "群信息变更"),
    Regret(10002, "撤回消息"),
    HotLine(-10003, "热线语音"),
    FRIEND_AGREE(-10004, "好友同意"),
    KICK_OTHER(-10006, "互踢"),
    CUSTOMER_ASSIGN(-10005, "客户分配"),
    GROUP_NOTIFY(-20000, "群通知"),

    MEDISINVITEFAILED(-50, "语音视频对方邀请失败"),
    INBLACK(-10001, "被拉黑后的提示语"),
    BE_REMOVED_FROM_GROUP(-20001, "被移出群"),
    GROUP_NAME_CHANGED(-20002, "群名称变更"),
    REMOVED_FROM_GROUP(-20003, "将他人移出群成功"),
    NEW_MEMBER_JOIN_GROUP(-20004, "有人邀请了新成员入群"),
    INVITED_JOIN_GROUP(-20005, "被拉入群"),
    SYSTEMNOTIFY(-10000, "聊天窗口通知"),
    CHANGE_WX(-10007, "修改微信"),
    SYSTEM_TIP(-10008, "系统提示"),
    SYSTEM_YEAR(-10009, "小爱年度账单");

    // Both lookups are hand-written when tables rather than scans over values(), so a new constant
    // must be added to each table that should recognise it.
    companion object {
        /**
         * The ChatBody class a body of this msgType (and, for AppPush, appMsgType) is read as;
         * any other type reads as UnKnowMsgType.
         */
        @JvmStatic
        fun getTokenById(body: ChatBody): TypeToken<out ChatBody> = TypeToken.get(
            when (body.msgType) {
                Content.typeId -> TextMsgType::class.java
                Picture.typeId -> ImgMsgType::class.java
                Voice.typeId -> VoiceMsgType::class.java
                Video.typeId -> VideoMsgType::class.java
                File.typeId -> FileMsgType::class.java
                Emo.typeId -> ExpressionMsgType::class.java
                // App messages take a second step on appMsgType. For example, msgType 49 with an
                // appMsgType matching LinkImg reads as LinkImgMsgType, while an unmatched
                // appMsgType falls back to UnKnowMsgType, the same as an unknown msgType.
                AppPush.typeId -> when (body.appMsgType) {
                    AppMsgType.LinkRouter.typeId -> LinkRouterMsgType::class.java
                    AppMsgType.LinkImg.typeId -> LinkImgMsgType::class.java
                    AppMsgType.Link.typeId -> LinkTextMsgType::class.java
                    else -> UnKnowMsgType::class.java
                }
                Regret.typeId -> RegretMsgType::class.java
                Notification.typeId -> SystemNoticationMsgType::class.java
                SYSTEMNOTIFY.typeId -> ChatWindowNoticationMsgType::class.java
                KICK_OTHER.typeId -> KickEachMsgType::class.java
                HotLine.typeId -> HotLineVoiceMsgType::class.java
                FRIEND_AGREE.typeId -> FriendAgreeMsgType::class.java
                CUSTOMER_ASSIGN.typeId -> CustomerDistributionMsgType::class.java
                INBLACK.typeId -> BlackListHintMsgType::class.java
                MEDISINVITEFAILED.typeId -> AudioFriendInviteFailMsgType::class.java
                BE_REMOVED_FROM_GROUP.typeId -> RemovedFromGroup::class.java
                GROUP_NAME_CHANGED.typeId -> GroupNameChangeMsgType::class.java
                REMOVED_FROM_GROUP.typeId -> RemoveOtherMsgType::class.java
                NEW_MEMBER_JOIN_GROUP.typeId -> GroupInviteByOtherMsgType::class.java
                INVITED_JOIN_GROUP.typeId -> GroupJoinMsgType::class.java
                CHANGE_WX.typeId -> ChangeWxMsgType::class.java
                SYSTEM_TIP.typeId -> SystemTipMsgType::class.java
                SYSTEM_YEAR.typeId -> SystemYearMsgType::class.java
                else -> UnKnowMsgType::class.java
            }
        )

        /**
         * Only the listed non-negative ids map back to their constants. Any other id gives
         * Unsupport, including null, 56 and every negative id such as -10003, even though
         * constants like CURRENTLOCATION and HotLine carry those ids.
         */
        fun getTypeById(id: Int?): MsgType {
            return when (id) {
                0 -> Unsupport
                1 -> Content
                2 -> FriendPush
                3 -> Picture
                4 -> DeleteFriend
                34 -> Voice
                35 -> HeadPicture
                37 -> NewFriend
                42 -> Card
                43 -> Video
                44 -> File
                47 -> Emo
                48 -> Location
                49 -> AppPush
                50 -> MedisInvite
                51 -> WakeUp
                2000 -> Transfer
                2001 -> RedEnvelope
                3000 -> GroupInvite
                9999 -> Notification
                10000 -> GroupChanged
                10002 -> Regret
                else -> Unsupport
            }
        }
    }

    /**
     * 自定义消息子类型
     */
    enum class MsgSubType(val typeId: Int?, val value: String) {

        /**
         * Subtype ids start at 1001 and are separate from MsgType ids, so 1001 here does not clash
         * with the top-level ids.
         */
        ORDER_REMINDER(1001, "全品家订单记录提醒"),
        STOP_PRD_LIST(1002, "停产商品清单"),
        PLAN_DETAIL_H5(1003, "专属方案详情"),
        WORK_DETAIL_DETAIL_H5(1004, "工单详情");
    }

    /**
     * 自定义消息子类型
     */
    enum class MsgTextSubType(val typeId: Int?, val value: String) {
        /**
         * This 1001 means a different subtype from MsgSubType.ORDER_REMINDER's 1001.
         */
        SYSTEM_RECOMMEND(1001, "系统推荐话术")
    }
}
