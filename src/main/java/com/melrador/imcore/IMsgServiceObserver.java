package com.melrador.imcore;

import com.melrador.imcore.client.im.common.CircleList;
import com.melrador.imcore.impacket.SendReadStatusPacket;
import com.melrador.imcore.impacket.packets.ChatBody;
import com.melrador.imcore.impacket.packets.CmdResponse;
import com.melrador.imcore.impacket.packets.IHomeChangeXiaoAi;
import com.melrador.imcore.impacket.packets.LoginResponse;
import com.melrador.imcore.impacket.packets.RespBody;
import com.melrador.imcore.impacket.packets.res.TextMsgResAddBacklogBody;
import com.melrador.imcore.impacket.packets.res.TextMsgResRecommendAnswerBody;
import com.melrador.imcore.invocation.InvocationFuture;
import com.melrador.imcore.msg.FileRespBody;

/**
 * 登录与服务端推送的注册
 */
public interface IMsgServiceObserver {
    InvocationFuture<Void> login(String simbaId, String userToken, String tenantId, String appChannel);

    void onMessageReceive(IMCallBack<ChatBody> callBack, Boolean register);

    void onFileReceive(IMCallBack<FileRespBody> callBack, Boolean register);

    void onMessageStatus(IMCallBack<MessageStatus> callBack, Boolean register);

    void onServiceStatusChange(IMCallBack<IMConnectStatus> callBack, Boolean register);

    void onServiceException(IMCallBack<Exception> callBack, Boolean register);

    void onStringCallBack(IMCallBack<String> callBack, Boolean register);

    void onRecommendAnswerMessage(IMCallBack<TextMsgResRecommendAnswerBody> callBack, Boolean register);

    void onAddBacklogCallBack(IMCallBack<TextMsgResAddBacklogBody> callBack, Boolean register);

    void onRespBodyCallBack(IMCallBack<RespBody> callBack, Boolean register);

    void onCircleListCallBack(IMCallBack<CircleList> callBack, Boolean register);

    void onChangeXiaoAi(IMCallBack<IHomeChangeXiaoAi> callBack, Boolean register);

    void onLogin(IMCallBack<LoginResponse> callBack, Boolean register);

    void onCmdCallBack(IMCallBack<CmdResponse> callBack, Boolean register);

    void onSendStatusChange(IMCallBack<SendReadStatusPacket> callBack, Boolean register);
}
