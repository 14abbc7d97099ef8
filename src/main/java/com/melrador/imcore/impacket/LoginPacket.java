/*
 * Login request whose public fields, including extras, become Gson JSON sent with the login
 * command.
 */
package com.melrador.imcore.impacket;

import com.melrador.imcore.IMClient;
import com.melrador.imcore.client.im.common.Command;
import com.xuhao.didi.core.iocore.interfaces.ISendable;

import java.io.Serializable;
import java.util.HashMap;

public class LoginPacket extends BasePacket implements ISendable,Serializable {

    public int cmd;

    public String loginname;

    public String token;

    public String appType;
    public String tenantId;
    public HashMap<String, Object> extras = new HashMap<>();

    /**
     * Arguments come as loginname, token, tenantId, appType. The ip goes into extras only if it is
     * known when the packet is built, so a packet made before getIp finishes has none.
     */
    public LoginPacket(String loginname, String token, String tenantId,String appType) {
        this.loginname = loginname;
        this.token = token;
        this.appType = appType;
        this.tenantId = tenantId;
        this.cmd = Command.COMMAND_LOGIN_REQ.getNumber();
        if (IMClient.ip != null) {
            extras.put("ip", IMClient.ip);
        }

    }

    @Override
    public byte[] parse() {
        return parsePacket(this, Command.COMMAND_LOGIN_REQ);
    }
}
