/*
 * The public face of the IM observer. login returns a LoginInvocationFuture wrapping a LoginPacket
 * built from its four arguments. Every on... method passes its callback and register flag
 * unchanged to attachTo, inherited from BaseObserver. The methods differ only in the event type
 * named by the callback's type argument. All dispatch and storage of callbacks happens in the base
 * class.
 */
package com.melrador.imcore;

import com.melrador.imcore.client.im.common.CircleList;
import com.melrador.imcore.impacket.LoginPacket;
import com.melrador.imcore.impacket.SendReadStatusPacket;
import com.melrador.imcore.impacket.packets.ChatBody;
import com.melrador.imcore.impacket.packets.CmdResponse;
import com.melrador.imcore.impacket.packets.IHomeChangeXiaoAi;
import com.melrador.imcore.impacket.packets.LoginResponse;
import com.melrador.imcore.impacket.packets.RespBody;
import com.melrador.imcore.impacket.packets.res.TextMsgResAddBacklogBody;
import com.melrador.imcore.impacket.packets.res.TextMsgResRecommendAnswerBody;
import com.melrador.imcore.invocation.InvocationFuture;
import com.melrador.imcore.invocation.LoginInvocationFuture;
import com.melrador.imcore.msg.FileRespBody;

public class MsgServiceObserver extends BaseObserver implements IMsgServiceObserver {

    @Override
    public InvocationFuture<Void> login(String simbaId, String userToken, String tenantId, final String appChannel) {
        return new LoginInvocationFuture(new LoginPacket(simbaId, userToken, tenantId, appChannel));
    }

    @Override
    public void onMessageReceive(IMCallBack<ChatBody> callBack, Boolean register) {
        // Generic type arguments are erased at runtime. attachTo therefore gets the same callback
        // object and flag whichever on... method is called.
        attachTo(callBack, register);
    }

    @Override
    public void onFileReceive(IMCallBack<FileRespBody> callBack, Boolean register) {
        attachTo(callBack, register);
    }

    @Override
    public void onMessageStatus(IMCallBack<MessageStatus> callBack, Boolean register) {
        attachTo(callBack, register);
    }

    @Override
    public void onServiceStatusChange(IMCallBack<IMConnectStatus> callBack, Boolean register) {
        attachTo(callBack, register);
    }

    @Override
    public void onServiceException(IMCallBack<Exception> callBack, Boolean register) {
        attachTo(callBack, register);
    }

    @Override
    public void onStringCallBack(IMCallBack<String> callBack, Boolean register) {
        attachTo(callBack, register);
    }

    @Override
    public void onRecommendAnswerMessage(IMCallBack<TextMsgResRecommendAnswerBody> callBack, Boolean register) {
        attachTo(callBack, register);
    }

    @Override
    public void onAddBacklogCallBack(IMCallBack<TextMsgResAddBacklogBody> callBack, Boolean register) {
        attachTo(callBack, register);
    }

    @Override
    public void onRespBodyCallBack(IMCallBack<RespBody> callBack, Boolean register) {
        attachTo(callBack, register);
    }

    @Override
    public void onCircleListCallBack(IMCallBack<CircleList> callBack, Boolean register) {
        attachTo(callBack, register);
    }

    @Override
    public void onChangeXiaoAi(IMCallBack<IHomeChangeXiaoAi> callBack, Boolean register) {
        attachTo(callBack, register);
    }

    @Override
    public void onLogin(IMCallBack<LoginResponse> callBack, Boolean register) {
        attachTo(callBack, register);
    }

    @Override
    public void onCmdCallBack(IMCallBack<CmdResponse> callBack, Boolean register) {
        attachTo(callBack, register);
    }

    @Override
    public void onSendStatusChange(IMCallBack<SendReadStatusPacket> callBack, Boolean register) {
        attachTo(callBack, register);
    }
}
