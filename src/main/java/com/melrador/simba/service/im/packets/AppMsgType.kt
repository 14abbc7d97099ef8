/*
 * Maps numeric application-message type ids to enum constants, each carrying a display text for
 * that type. Callers pass a raw id to getTypeById, which may be null, and always get a constant
 * back. Unsupport is the fallback for anything the lookup does not list.
 */
package com.melrador.simba.service.im.packets

/**
 * 应用消息
 */
enum class AppMsgType private constructor(typeId: Int?, value: String) {
    /**
     * 暂不支持的类型
     */
    Unsupport(0, "该类型暂不支持，请在手机上查看"),

    /**
     * 音乐相关的图文链接
     */
    MusicLink(3, "音乐相关的图文链接"),

    /**
     * 百度视频
     */
    BaiduVideo(4, "百度视频"),

    /**
     * 文本链接
     */
    Link(5, "文本链接"),

    /**
     * 图文链接
     */
    LinkImg(6, "图文链接"),

    /**
     * 游戏相关图文链接
     */
    GameLink(7, "游戏相关图文链接"),

    /**
     * Has id 8, but getTypeById has no branch for 8, so an incoming 8 resolves to Unsupport rather
     * than to this constant.
     */
    LinkRouter(8, "图文链接"),

    /**
     * 微信卡券
     */
    Card(16, "微信卡券"),

    /**
     * 位置分享
     */
    LocationShare(17, "位置分享"),

    /**
     * 微信聊天记录图文链接
     */
    HistoryMsgLink(19, "微信聊天记录图文链接"),

    /**
     * 微信运动
     */
    WechatSport(21, "微信运动"),

    /**
     * 小程序的图文链接
     */
    SoftAppLink(33, "小程序的图文链接"),

    /**
     * 唤醒消息
     */
    WakeUp(51, "唤醒消息"),

    /**
     * 转账
     */
    Transfer(2000, "转账"),

    /**
     * 红包
     */
    RedEnvelope(2001, "红包"),

    /**
     * 微信亲属卡
     */
    HomeCard(2002, "微信亲属卡");

    /**
     * Declared nullable, though every constant here passes a non-null id.
     */
    val typeId: Int?
    val value: String

    init {
        this.typeId = typeId
        this.value = value
    }

    companion object {
        /**
         * Resolves the id through a fixed when and never returns null. Null, or any unlisted id
         * such as 8 or 99, yields Unsupport. Unsupport's own id 0 also falls through to else.
         */
        fun getTypeById(id: Int?): AppMsgType {
            when (id) {
                5 -> return Link
                6 -> return LinkImg
                7 -> return com.melrador.simba.service.im.packets.AppMsgType.GameLink
                3 -> return com.melrador.simba.service.im.packets.AppMsgType.MusicLink
                33 -> return com.melrador.simba.service.im.packets.AppMsgType.SoftAppLink
                2000 -> return com.melrador.simba.service.im.packets.AppMsgType.Transfer
                2001 -> return com.melrador.simba.service.im.packets.AppMsgType.RedEnvelope
                17 -> return LocationShare
                51 -> return com.melrador.simba.service.im.packets.AppMsgType.WakeUp
                4 -> return BaiduVideo
                16 -> return com.melrador.simba.service.im.packets.AppMsgType.Card
                19 -> return com.melrador.simba.service.im.packets.AppMsgType.HistoryMsgLink
                21 -> return com.melrador.simba.service.im.packets.AppMsgType.WechatSport
                2002 -> return com.melrador.simba.service.im.packets.AppMsgType.HomeCard
                else -> return Unsupport
            }
        }
    }
}
