package com.melrador.imcore;

import android.app.Application;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrador.imcore.client.im.common.Command;
import com.melrador.imcore.client.im.common.ImStatus;
import com.melrador.imcore.db.IMDataBase;
import com.melrador.imcore.db.IMException;
import com.melrador.imcore.db.LocalStatus;
import com.melrador.imcore.db.QueryEnum;
import com.melrador.imcore.impacket.LoginPacket;
import com.melrador.imcore.impacket.NormalPacket;
import com.melrador.imcore.impacket.ReadStatusList;
import com.melrador.imcore.impacket.SendReadStatusPacket;
import com.melrador.imcore.impacket.packets.ChatBody;
import com.melrador.imcore.impacket.packets.RespBody;
import com.melrador.imcore.msg.ImgMsgType;
import com.melrador.imcore.msg.LinkBody;
import com.melrador.imcore.msg.LinkRouterMsgType;
import com.melrador.imcore.msg.TextMsgType;
import com.melrador.imcore.msg.VideoMsgType;
import com.melrador.imcore.msg.VoiceMsgType;
import com.melrador.simba.service.im.packets.MsgType;

import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * IM 客户端入口：初始化、登录包、发送消息与已读回执；
 * 发出的消息先存入 IMDataBase，服务端响应或超时后通过 onMessageStatus 回调
 */
public class IMClient {
    public static Application clientApplication;
    public static String ip;
    private static final long SEND_TIME_OUT = 15000;
    private static final MsgServiceObserver msgServiceObserver = new MsgServiceObserver();
    private static final Map<String, ChatBody> sending = new ConcurrentHashMap<>();
    private static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
    private static LoginPacket loginPacket;

    public static void init(Application application, IMOption option) {
        clientApplication = application;
        IMConnect.getInstance().init(option);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> clazz) {
        return (T) msgServiceObserver;
    }

    public static LoginPacket getLoginPacket() {
        return loginPacket;
    }

    public static void setLoginPacket(LoginPacket packet) {
        loginPacket = packet;
    }

    public static ChatBody sendTextMessage(int sendDirect, String to, String text, int chatType, String uuid) throws IMException {
        return sendTextMessage(sendDirect, to, text, chatType, uuid, null);
    }

    public static ChatBody sendTextMessage(int sendDirect, String to, String text, int chatType, String uuid, String recommendId) throws IMException {
        ChatBody body = newBody(new TextMsgType(), sendDirect, to, MsgType.Content, chatType, uuid, recommendId);
        body.content = text;
        return sendMessage(body);
    }

    public static ChatBody sendImageMessage(int sendDirect, String to, String url, String width, String height, int chatType, String uuid) throws IMException {
        return sendImageMessage(sendDirect, to, url, width, height, chatType, uuid, null);
    }

    public static ChatBody sendImageMessage(int sendDirect, String to, String url, String width, String height, int chatType, String uuid, String recommendId) throws IMException {
        ImgMsgType body = newBody(new ImgMsgType(), sendDirect, to, MsgType.Picture, chatType, uuid, recommendId);
        body.setFileUrl(url);
        body.setImgWidth(width);
        body.setImgHeight(height);
        return sendMessage(body);
    }

    public static ChatBody sendVideoMessage(int sendDirect, String to, String url, String width, String height, int chatType, String uuid) throws IMException {
        return sendVideoMessage(sendDirect, to, url, width, height, chatType, uuid, null);
    }

    public static ChatBody sendVideoMessage(int sendDirect, String to, String url, String width, String height, int chatType, String uuid, String recommendId) throws IMException {
        VideoMsgType body = newBody(new VideoMsgType(), sendDirect, to, MsgType.Video, chatType, uuid, recommendId);
        body.setFileUrl(url);
        body.setImgWidth(width);
        body.setImgHeight(height);
        return sendMessage(body);
    }

    public static ChatBody sendLinkRouterMessage(int sendDirect, String to, LinkBody link, int chatType, String uuid) throws IMException {
        LinkRouterMsgType body = newBody(new LinkRouterMsgType(), sendDirect, to, MsgType.AppPush, chatType, uuid, link.recommendId);
        body.appMsgType = com.melrador.simba.service.im.packets.AppMsgType.LinkRouter.getTypeId();
        body.setFileUrl(link.fileUrl);
        body.setFileName(link.fileName);
        body.setDescription(link.description);
        body.setThumburl(link.thumburl);
        body.setAppRouter(link.appRouter);
        return sendMessage(body);
    }

    public static ChatBody sendAudeoMessage(int sendDirect, String to, String url, String voicelength, int chatType, String uuid) throws IMException {
        VoiceMsgType body = newBody(new VoiceMsgType(), sendDirect, to, MsgType.Voice, chatType, uuid, null);
        body.setFileUrl(url);
        body.setVoicelength(voicelength);
        return sendMessage(body);
    }

    private static <T extends ChatBody> T newBody(T body, int sendDirect, String to, MsgType msgType, int chatType, String uuid, String recommendId) throws IMException {
        if (loginPacket == null) {
            throw new IMException(QueryEnum.NOT_LOGIN);
        }
        body.from = loginPacket.loginname;
        body.to = to;
        body.sendDirect = sendDirect;
        body.msgType = msgType.getTypeId();
        body.chatType = chatType;
        body.msgOrigin = 0;
        body.cmd = Command.COMMAND_CHAT_REQ.getNumber();
        body.readStatus = 1;
        body.clientMsgId = TextUtils.isEmpty(uuid) ? UUID.randomUUID().toString().replace("-", "") : uuid;
        body.createTime = System.currentTimeMillis();
        if (recommendId != null) {
            body.extras.put("recommendId", recommendId);
        }
        return body;
    }

    /**
     * 存为发送中并发出；未登录、无接收方或未连接时抛 IMException
     */
    public static ChatBody sendMessage(final ChatBody body) throws IMException {
        if (loginPacket == null) {
            throw new IMException(QueryEnum.NOT_LOGIN);
        }
        if (TextUtils.isEmpty(body.to)) {
            throw new IMException(QueryEnum.SEND_MESSAGE_NULL_CHAT_ID);
        }
        body.localStatus = LocalStatus.SEND.getStatus();
        IMDataBase.insertMessage(body);
        sending.put(body.clientMsgId, body);
        if (!IMConnect.getInstance().send(new NormalPacket(body, Command.COMMAND_CHAT_REQ))) {
            sending.remove(body.clientMsgId);
            IMDataBase.upDateLocalStatus(body, LocalStatus.SEND_ERROR);
            throw new IMException(QueryEnum.NET_ERROR);
        }
        timer.schedule(() -> {
            if (sending.remove(body.clientMsgId) != null) {
                showStatus(body, LocalStatus.SEND_TIME_OUT, QueryEnum.SEND_TIME_OUT);
            }
        }, SEND_TIME_OUT, TimeUnit.MILLISECONDS);
        return body;
    }

    /**
     * 回执对方消息已读
     */
    public static void sendReadStatus(String msgId) {
        ChatBody body = IMDataBase.queryChatBodyById(msgId);
        ReadStatusList item = new ReadStatusList();
        item.id = msgId;
        item.from = body == null ? null : body.from;
        ArrayList<ReadStatusList> list = new ArrayList<>();
        list.add(item);
        if (IMConnect.getInstance().send(new SendReadStatusPacket(list))) {
            IMDataBase.upDateReadStatus(msgId);
        }
    }

    static void receiveMessage(ChatBody chatBody) {
        Gson gson = new Gson();
        ChatBody body = gson.fromJson(gson.toJson(chatBody), MsgType.getTokenById(chatBody).getType());
        body.localStatus = LocalStatus.RECEIVED.getStatus();
        // Unread here until the user reads it, whatever the sender's own copy says.
        body.readStatus = 0;
        IMDataBase.insertMessage(body);
        msgServiceObserver.show(body, new TypeToken<ChatBody>() {
        });
    }

    static void receiveResp(RespBody resp) {
        ChatBody body = sending.remove(resp.clientMsgId);
        if (body == null) {
            return;
        }
        if (resp.code != null && resp.code == ImStatus.C10000.getCode()) {
            body.id = resp.id;
            body.createTime = resp.createTime;
            IMDataBase.updateTimeByClientId(body.clientMsgId, resp.createTime);
            showStatus(body, LocalStatus.SEND_SUCCESS, QueryEnum.SEND_SUCCESS);
        } else {
            showStatus(body, LocalStatus.SEND_ERROR, QueryEnum.SEND_ERROR);
            msgServiceObserver.show(resp, new TypeToken<RespBody>() {
            });
        }
    }

    static void receiveReadStatus(SendReadStatusPacket packet) {
        for (ReadStatusList item : packet.msgIdList) {
            IMDataBase.upDateReadState(item.id);
        }
        msgServiceObserver.show(packet, new TypeToken<SendReadStatusPacket>() {
        });
    }

    private static void showStatus(ChatBody body, LocalStatus localStatus, QueryEnum result) {
        body.localStatus = localStatus.getStatus();
        IMDataBase.upDateLocalStatus(body, localStatus);
        MessageStatus messageStatus = new MessageStatus();
        messageStatus.setStatus(result == QueryEnum.SEND_SUCCESS ? ImStatus.C10000 : null);
        messageStatus.setException(result);
        messageStatus.setChatBody(body);
        msgServiceObserver.show(messageStatus, new TypeToken<MessageStatus>() {
        });
    }
}
