/*
 * Read-status request carrying the user id, message id/sender pairs, a creation time and a client
 * id. It is framed as Gson JSON with the send-status command.
 */
package com.melrador.imcore.impacket;

import com.melrador.imcore.IMClient;
import com.melrador.imcore.client.im.common.Command;
import com.xuhao.didi.core.iocore.interfaces.ISendable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.UUID;

/**
 * 修改自己的消息已读状态和别人的消息已读状态的报文
 */
public class SendReadStatusPacket extends BasePacket implements ISendable,Serializable {

    public String userId;
    public ArrayList<ReadStatusList> msgIdList = new ArrayList<ReadStatusList>();
    public Long createTime;
    public String clientMsgId;

    public SendReadStatusPacket(ArrayList<ReadStatusList> msgIdList) {
        LoginPacket loginPacket = IMClient.getLoginPacket();
        // userId stays null when no login packet exists yet.
        if (loginPacket != null) {
            this.userId = loginPacket.loginname;
        }
        // The given list replaces the default and is kept by reference, so a null argument leaves
        // msgIdList null.
        this.msgIdList = msgIdList;
        this.createTime = System.currentTimeMillis();
        String uuid = UUID.randomUUID().toString();
        //每个数据包的客户端唯一ID
        uuid = uuid.replace("-", "");
        this.clientMsgId = uuid;
    }


    @Override
    public byte[] parse() {
        return parsePacket(this, Command.COMMAND_SEND_STATUS);
    }


}
