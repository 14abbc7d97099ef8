/*
 * Builds a tip-link chat message by copying the header fields of an existing ChatBody and then
 * lifting display and business values out of its extras map into typed properties. All of this
 * happens in the constructor, so the source body must already hold its final extras when this
 * object is created.
 */
package com.melrador.im.viewholder

import com.melrador.commonlib.ex.toSafe
import com.melrador.imcore.impacket.packets.ChatBody

class TipLinkChatBody(text: String, body: ChatBody) : ChatBody() {
    /**
     * Set from the constructor's text argument rather than taken from the source body.
     */
    var text: String? = null

    var linkText: String? = null
    var operateType: Int = 0
    var orderNum: String? = null
    var tipText: String? = null
    var tipTitle: String? = null
    var solutionId: String? = null
    var solutionVersionId: String? = null
    var solutionName: String? = null
    var mainImg: String? = null
    var type: String? = null
    var workId: String? = null

    init {
        this.text = text
        // Copies the source message's identity, routing, status and content fields so this object
        // can stand in for the original wherever a ChatBody is expected.
        from = body.from
        fromNickName = body.fromNickName
        fromMember = body.fromMember
        fromHeadImg = body.fromHeadImg
        headImg = body.headImg
        target = body.target
        to = body.to
        msgType = body.msgType
        readStatus = body.readStatus
        localStatus = body.localStatus
        appMsgType = body.appMsgType
        chatType = body.chatType
        content = body.content
        msgOrigin = body.msgOrigin
        sendDirect = body.sendDirect
        groupId = body.groupId
        msgStatus = body.msgStatus
        id = body.id
        createTime = body.createTime
        oldId = body.oldId
        clientMsgId = body.clientMsgId
        cmd = body.cmd
        extras = body.extras

        // Each extras lookup follows the same rule: a missing key or a null extras map gives null,
        // and any other value is turned into text with toString, so non-string values are accepted
        // too.
        this.linkText = if (body.extras?.get("linkText") != null) (body.extras?.get("linkText")).toString().toSafe() else null
        // Falls back to 0 when the key is absent or the text is not an integer; for example "2"
        // gives 2, while "2.5" or "abc" throws inside the try and yields 0.
        this.operateType = if (body.extras?.get("operateType") != null) {
            try {
                (body.extras?.get("operateType")).toString().toSafe()
                    .toInt()
            } catch (e: Exception) {
                e.printStackTrace()
                0
            }
        } else 0
        this.orderNum =
            if (body.extras?.get("orderNum") != null) {
                try {
                    (body.extras?.get("orderNum")).toString().toSafe()
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            } else null
        this.tipText = if (body.extras?.get("tipText") != null) (body.extras?.get("tipText")).toString().toSafe() else null
        this.tipTitle = if (body.extras?.get("tipTitle") != null) (body.extras?.get("tipTitle")).toString().toSafe() else null
        this.solutionId =
            if (body.extras?.get("solutionId") != null) (body.extras?.get("solutionId")).toString().toSafe() else null
        this.solutionVersionId =
            if (body.extras?.get("solutionVersionId") != null) (body.extras?.get("solutionVersionId")).toString().toSafe() else null
        this.solutionName =
            if (body.extras?.get("solutionName") != null) (body.extras?.get("solutionName")).toString().toSafe() else null
        this.mainImg =
            if (body.extras?.get("mainImg") != null) (body.extras?.get("mainImg")).toString().toSafe() else null
        this.type =
            if (body.extras?.get("type") != null) (body.extras?.get("type")).toString().toSafe() else null
        this.workId =
            if (body.extras?.get("workId") != null) (body.extras?.get("workId")).toString().toSafe() else null
    }
}
