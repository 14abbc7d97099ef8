package com.melrador.imcore.invocation;

import com.melrador.imcore.IMClient;
import com.melrador.imcore.IMConnect;
import com.melrador.imcore.RequestCallback;
import com.melrador.imcore.impacket.LoginPacket;

/**
 * 登录：保存登录包并连接服务端，连接后发送登录包；
 * 服务端响应或 IMOption 的登录超时后回调
 */
public class LoginInvocationFuture implements InvocationFuture<Void> {
    private final LoginPacket loginPacket;

    public LoginInvocationFuture(LoginPacket loginPacket) {
        this.loginPacket = loginPacket;
    }

    @Override
    public void setCallback(RequestCallback<Void> requestCallback) {
        IMClient.setLoginPacket(loginPacket);
        IMConnect.getInstance().login(loginPacket, requestCallback);
    }
}
