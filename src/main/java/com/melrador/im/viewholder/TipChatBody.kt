/*
 * Builds a tip message from an existing ChatBody. It copies the sender, routing, status, content,
 * id, time and extras fields into a ChatBody subclass that adds its own display text, which
 * SimpleTipMsgType renders.
 */
package com.melrador.im.viewholder

import com.melrador.imcore.impacket.packets.ChatBody

//复制一条ChatBody的提示消息，text是要显示的文本
class TipChatBody(var text: String, body: ChatBody) : ChatBody() {
    init {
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
        // Copying id and createTime lets the tip send its read status under the source message's
        // id and show that message's time.
        id = body.id
        createTime = body.createTime
        oldId = body.oldId
        clientMsgId = body.clientMsgId
        cmd=body.cmd
        extras=body.extras
    }
}
