package com.melrador.imcore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.melrador.imcore.client.im.common.Command;
import com.melrador.imcore.client.im.common.ImStatus;
import com.melrador.imcore.db.IMDataBase;
import com.melrador.imcore.db.LocalStatus;
import com.melrador.imcore.db.QueryEnum;
import com.melrador.imcore.impacket.IMReaderProtocol;
import com.melrador.imcore.impacket.NormalPacket;
import com.melrador.imcore.impacket.SendReadStatusPacket;
import com.melrador.imcore.impacket.packets.ChatBody;
import com.melrador.imcore.impacket.packets.LoginResponse;
import com.melrador.imcore.msg.TextMsgType;
import com.melrador.saasapp.BuildConfig;
import com.xuhao.didi.socket.client.sdk.client.OkSocketSSLConfig;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.SequenceInputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.im.ImServer;

/** The IM client against the IM server stand-in, set up as MainApplication sets it up. */
@RunWith(RobolectricTestRunner.class)
public class IMClientTest {
    private ImServer server;
    private final MsgServiceObserver observer = IMClient.getService(MsgServiceObserver.class);
    private final List<Object> events = new CopyOnWriteArrayList<>();
    private final IMCallBack<ChatBody> onMessage = events::add;
    private final IMCallBack<MessageStatus> onStatus = events::add;
    private final IMCallBack<SendReadStatusPacket> onReceipt = events::add;
    private final IMCallBack<LoginResponse> onLogin = events::add;

    @Before
    public void setUp() throws Exception {
        server = ImServer.start();
        Application app = RuntimeEnvironment.getApplication();
        IMOption option = new IMOption();
        option.setIp(BuildConfig.IM_HOST);
        option.setPort(BuildConfig.IM_PORT);
        option.setLoginTimeOut(15000);
        option.setmPulseFrequency(10000);
        SSLContextFactory.SSLParams ssl = SSLContextFactory.getSocketFactoryPEM(app, app.getAssets().open("ssl_pre.p12"), "123456");
        option.setSSLConfig(new OkSocketSSLConfig.Builder()
                .setCustomSSLFactory(ssl.sSLSocketFactory)
                .setKeyManagers(ssl.keyManagers)
                .setTrustManagers(ssl.trustManagers)
                .setProtocol("SSL")
                .build());
        IMClient.init(app, option);
        observer.onMessageReceive(onMessage, true);
        observer.onMessageStatus(onStatus, true);
        observer.onSendStatusChange(onReceipt, true);
        observer.onLogin(onLogin, true);
    }

    @After
    public void tearDown() throws Exception {
        observer.onMessageReceive(onMessage, false);
        observer.onMessageStatus(onStatus, false);
        observer.onSendStatusChange(onReceipt, false);
        observer.onLogin(onLogin, false);
        IMConnect.getInstance().disConnectService();
        IMClient.setLoginPacket(null);
        server.close();
    }

    @Test
    public void textReachesTheOtherStaffAndItsReadReceiptComesBack() throws Exception {
        login("20001", "100001", "im-token-20001");
        ChatBody sent = IMClient.sendTextMessage(0, "20002", "你好", 1, "");
        MessageStatus status = await(MessageStatus.class);
        assertEquals(QueryEnum.SEND_SUCCESS, status.getException());
        assertEquals(sent.clientMsgId, status.getChatBody().clientMsgId);

        IMConnect.getInstance().disConnectService();
        login("20002", "100001", "im-token-20002");
        ChatBody received = await(ChatBody.class);
        assertTrue(received instanceof TextMsgType);
        assertEquals("你好", received.content);
        assertEquals("20001", received.from);
        assertEquals(status.getChatBody().id, received.id);
        ChatBody stored = IMDataBase.queryChatBodys("20001", null, 20, false).get(0);
        assertEquals(received.id, stored.id);
        assertEquals(LocalStatus.RECEIVED.getStatus(), (int) stored.localStatus);

        IMClient.sendReadStatus(received.id);
        IMConnect.getInstance().disConnectService();
        login("20001", "100001", "im-token-20001");
        SendReadStatusPacket receipt = await(SendReadStatusPacket.class);
        assertEquals("20002", receipt.userId);
        assertEquals(received.id, receipt.msgIdList.get(0).id);
    }

    @Test
    public void wrongTokenIsRefusedWithACodeThatLogsOut() throws Exception {
        List<Integer> failed = new CopyOnWriteArrayList<>();
        observer.login("20001", "wrong", "100001", "saas-app").setCallback(new RequestCallback<Void>() {
            @Override public void onSuccess(Void param) { failed.add(0); }
            @Override public void onFailed(int code, String errorMsg) { failed.add(code); }
            @Override public void onException(Throwable exception) { failed.add(-1); }
        });
        LoginResponse response = await(LoginResponse.class);
        assertNotEquals(ImStatus.C10007.getCode(), (int) response.code);
        await(() -> !failed.isEmpty());
        assertEquals(response.code, failed.get(0));
    }

    @Test
    public void decoderRebuildsAFrameThatArrivesInTwoPieces() throws Exception {
        String body = "{\"content\":\"分两次到达\"}";
        byte[] frame = new NormalPacket(body, Command.COMMAND_CHAT_REQ).parse();
        DataInputStream in = new DataInputStream(new SequenceInputStream(
                new ByteArrayInputStream(Arrays.copyOfRange(frame, 0, 10)),
                new ByteArrayInputStream(Arrays.copyOfRange(frame, 10, frame.length))));
        byte[][] read = IMConnect.readFrame(in, new IMReaderProtocol());
        assertEquals(Command.COMMAND_CHAT_REQ.getNumber(), read[0][2]);
        assertArrayEquals(Arrays.copyOfRange(frame, 7, frame.length), read[1]);
    }

    private void login(String user, String tenantId, String token) throws Exception {
        List<Boolean> done = new CopyOnWriteArrayList<>();
        observer.login(user, token, tenantId, "saas-app").setCallback(new RequestCallback<Void>() {
            @Override public void onSuccess(Void param) { done.add(true); }
            @Override public void onFailed(int code, String errorMsg) { done.add(false); }
            @Override public void onException(Throwable exception) { done.add(false); }
        });
        await(() -> !done.isEmpty());
        assertTrue("login of " + user, done.get(0));
    }

    private <T> T await(Class<T> type) throws InterruptedException {
        await(() -> events.stream().anyMatch(type::isInstance));
        Object event = events.stream().filter(type::isInstance).findFirst().get();
        events.remove(event);
        return type.cast(event);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
