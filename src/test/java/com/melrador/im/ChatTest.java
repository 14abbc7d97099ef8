package com.melrador.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melrador.im.activity.ChatActivity;
import com.melrador.im.fragment.RecentContactList;
import com.melrador.imcore.SSLContextFactory;
import com.melrador.imcore.client.im.common.Command;
import com.melrador.imcore.client.im.common.ImStatus;
import com.melrador.imcore.db.IMDataBase;
import com.melrador.imcore.db.LocalStatus;
import com.melrador.imcore.impacket.LoginPacket;
import com.melrador.imcore.impacket.NormalPacket;
import com.melrador.imcore.msg.TextMsgType;
import com.melrador.saasapp.BuildConfig;
import com.melrador.saasapp.R;
import com.melrador.simba.UserSession;
import com.melrador.simba.activity.FilePickerTest.MediaIndex;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.Charset;
import java.time.Duration;


import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.backend.BackendServer;
import stubs.im.ImServer;

/** Chat with a colleague (lina, 20002, on her own IM client) or a customer (王芳, 30001) from the messages tab of zhangwei's saved login. */
@Config(qualifiers = "w360dp-h1600dp")
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    private static ImServer imServer;

    @BeforeClass
    public static void standIns() throws Exception {
        BackendServer.start();
        if (imServer == null) imServer = ImServer.start();
    }

    private final UserSession user = new UserSession();
    @After
    public void closeTheApp() {
        user.close();
    }

    /** Launches the app on zhangwei's saved login and returns the messages tab's session list once lina's session shows. */
    private RecyclerView messagesTab() throws Exception {
        return messagesTab(UserSession.signIn());
    }

    private RecyclerView messagesTab(String token) throws Exception {
        UserSession.saveLogin(token);
        Activity main = user.launchToMain();
        RecyclerView sessions = main.findViewById(R.id.chat_list);
        assertTrue(user.waitFor(() -> row(sessions, R.id.chat_title, "李娜") >= 0, 10_000));
        return sessions;
    }


    static String text(RecyclerView list, int position, int id) {
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        TextView view = row == null ? null : row.itemView.findViewById(id);
        return view == null || view.getVisibility() != View.VISIBLE ? null : view.getText().toString();
    }

    /** The row of the list whose view of this id (a message's left: received, right: sent) shows this text, or -1. */
    static int row(RecyclerView list, int side, String content) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (content.equals(text(list, i, side))) return i;
        }
        return -1;
    }

    @Test
    public void aColleaguesMessageShowsUnreadInTheTabAndOpensInTheChat() throws Exception {
        RecyclerView sessions = messagesTab();
        try (Peer lina = new Peer("20002", "im-token-20002")) {
            lina.sendText("20001", "明天上午九点去工地");
        }
        assertTrue(user.waitFor(() -> "1".equals(text(sessions, 0, R.id.chat_unread)), 10_000));
        sessions.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity chat = user.next(5_000);
        assertTrue(chat instanceof ChatActivity);
        RecyclerView messages = chat.findViewById(R.id.chat_message_list);
        assertTrue(user.waitFor(() -> row(messages, R.id.left_text, "明天上午九点去工地") >= 0, 10_000));
        // A plain text carries no recommended answers, so no answer tip shows under it.
        assertNull(text(messages, row(messages, R.id.left_text, "明天上午九点去工地"), R.id.tip_tv));
    }

    @Test
    public void typedTextReachesTheColleagueAndShowsAsSent() throws Exception {
        RecyclerView sessions = messagesTab();
        sessions.findViewHolderForAdapterPosition(row(sessions, R.id.chat_title, "李娜")).itemView.performClick();
        Activity chat = user.next(5_000);
        assertTrue(chat instanceof ChatActivity);
        RecyclerView messages = chat.findViewById(R.id.chat_message_list);
        try (Peer lina = new Peer("20002", "im-token-20002")) {
            ((EditText) user.view(R.id.message_input_et)).setText("图纸收到了");
            user.tap(R.id.send_bt);
            JsonObject got = lina.read(Command.COMMAND_CHAT_REQ).getAsJsonObject("data");
            assertEquals("图纸收到了", got.get("content").getAsString());
            assertEquals("20001", got.get("from").getAsString());
        }
        assertTrue(user.waitFor(() -> {
            int row = row(messages, R.id.right_text, "图纸收到了");
            return row >= 0 && String.valueOf(text(messages, row, R.id.right_time)).startsWith("[未读]");
        }, 10_000));
    }

    @Test
    public void aCustomersQuestionBringsItsSuggestedAnswersInTheOpenChat() throws Exception {
        RecyclerView sessions = messagesTab();
        assertTrue(user.waitFor(() -> row(sessions, R.id.chat_title, "王芳") >= 0, 10_000));
        sessions.findViewHolderForAdapterPosition(row(sessions, R.id.chat_title, "王芳")).itemView.performClick();
        Activity chat = user.next(5_000);
        RecyclerView messages = chat.findViewById(R.id.chat_message_list);
        assertTrue(user.waitFor(() -> row(messages, R.id.left_text, "客厅吊顶想改成石膏线") >= 0, 10_000));
        try (Peer wang = new Peer("30001", "im-token-30001")) {
            wang.sendText("20001", "请问半包多少钱一平？", 2);
        }
        String tip = chat.getString(R.string.question_has_answer);
        assertTrue(user.waitFor(() -> {
            int row = row(messages, R.id.left_text, "请问半包多少钱一平？");
            return row >= 0 && tip.equals(text(messages, row, R.id.tip_tv));
        }, 10_000));
    }

    @Test
    public void customersHandedToAColleagueLeaveTheLocalChatsAndTheTabsNextLoad() throws Exception {
        RecyclerView sessions = messagesTab();
        try (Peer wang = new Peer("30001", "im-token-30001"); Peer chen = new Peer("30002", "im-token-30002")) {
            wang.sendText("20001", "下周六可以来量房吗", 2);
            chen.sendText("20001", "报价单收到了", 2);
        }
        assertTrue(user.waitFor(() -> !IMDataBase.queryChatBodys("30001", null, 20, false).isEmpty()
                && !IMDataBase.queryChatBodys("30002", null, 20, false).isEmpty(), 10_000));
        try {
            // Two handovers back to back, as an operator moving several customers at once.
            BackendServer.handOver("30001", "20002");
            BackendServer.handOver("30002", "20002");
            // The app drops their chats once its pending refreshes have settled.
            assertTrue(user.waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return IMDataBase.queryChatBodys("30001", null, 20, false).isEmpty()
                        && IMDataBase.queryChatBodys("30002", null, 20, false).isEmpty();
            }, 10_000));
            assertTrue(row(sessions, R.id.chat_title, "王芳") >= 0);
            RecentContactList tab = (RecentContactList) ((FragmentActivity) user.current()).getSupportFragmentManager()
                    .getFragments().stream().filter(f -> f instanceof RecentContactList).findFirst().get();
            tab.onRefresh();
            assertTrue(user.waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return row(sessions, R.id.chat_title, "王芳") < 0 && row(sessions, R.id.chat_title, "陈静") < 0
                        && row(sessions, R.id.chat_title, "李娜") >= 0;
            }, 10_000));
        } finally {
            BackendServer.handOver("30001", "20001");
            BackendServer.handOver("30002", "20001");
        }
    }

    @Test
    public void eachSessionRowShowsItsNewestMessageItsStateOrItsDraft() throws Exception {
        MediaIndex.device().place("IMG_0101.png", "image/png", AlbumTest.photo(40, Color.GREEN));
        // One's own text, delivered before this start on the same login: the session list brings it back as it was sent, marked sending, with its server id.
        String token = UserSession.signIn();
        try (Peer me = new Peer("20001", token)) {
            me.sendText("30002", "图纸发您了", 2);
        }
        RecyclerView sessions = messagesTab(token);
        assertTrue(user.waitFor(() -> "[未读] 图纸发您了".equals(text(sessions, row(sessions, R.id.chat_title, "陈静"), R.id.chat_body)), 10_000));
        try (Peer chen = new Peer("30002", "im-token-30002")) {
            chen.sendText("20001", "明天几点到？", 2);
        }
        // Her text is her row's summary, and her row comes to the top.
        assertTrue(user.waitFor(() -> "陈静".equals(text(sessions, 0, R.id.chat_title))
                && "明天几点到？".equals(text(sessions, 0, R.id.chat_body)), 10_000));
        sessions.findViewHolderForAdapterPosition(0).itemView.performClick();
        ChatActivity chat = (ChatActivity) user.next(5_000);
        // A picture sent in her chat: the row shows it with its state, as the chat's rows label it.
        AlbumTest.pick(user, chat, 1);
        assertTrue(user.waitFor(() -> "[未读] [图片]".equals(text(sessions, 0, R.id.chat_body)), 15_000));
        // Text typed and left unsent stays as her row's draft.
        ((EditText) chat.findViewById(R.id.message_input_et)).setText("改天再约");
        user.back(chat);
        assertTrue(user.waitFor(() -> "[草稿] 改天再约".equals(text(sessions, 0, R.id.chat_body)), 10_000));
    }

    /** An IM client of its own (lina's, a customer's, or zhangwei's on another device): the app's packet classes and client certificate over a socket of its own. */
    public static final class Peer implements AutoCloseable {
        private final Socket socket;
        private final DataInputStream in;

        public Peer(String simbaId, String token) throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            SSLContextFactory.SSLParams ssl = SSLContextFactory.getSocketFactoryPEM(app, app.getAssets().open("ssl_pre.p12"), "123456");
            socket = ssl.sSLSocketFactory.createSocket(BuildConfig.IM_HOST, BuildConfig.IM_PORT);
            socket.setSoTimeout(10_000);
            in = new DataInputStream(socket.getInputStream());
            send(new LoginPacket(simbaId, token, "100001", "saas-app").parse());
            assertEquals(ImStatus.C10007.getCode(), read(Command.COMMAND_LOGIN_RESP).get("code").getAsInt());
        }

        /** A text as the app's client sends one to a colleague (chat type 4, marked read on the sender's side, marked sending as IMClient.sendMessage does). */
        void sendText(String to, String content) throws IOException {
            sendText(to, content, 4);
        }

        /** A text of this chat type (2: a customer's chat with her staff member). */
        void sendText(String to, String content, int chatType) throws IOException {
            TextMsgType body = new TextMsgType();
            body.to = to;
            body.content = content;
            body.msgType = 1;
            body.chatType = chatType;
            body.sendDirect = 0;
            body.msgOrigin = 0;
            body.readStatus = 1;
            body.localStatus = LocalStatus.SEND.getStatus();
            body.cmd = Command.COMMAND_CHAT_REQ.getNumber();
            body.clientMsgId = Long.toHexString(System.nanoTime());
            body.createTime = System.currentTimeMillis();
            send(new NormalPacket(body, Command.COMMAND_CHAT_REQ).parse());
            read(Command.COMMAND_CHAT_RESP);
        }

        private void send(byte[] frame) throws IOException {
            socket.getOutputStream().write(frame);
            socket.getOutputStream().flush();
        }

        /** The next frame of this command (others are passed over), as its JSON reply {command, code, msg, data}. */
        JsonObject read(Command command) throws IOException {
            while (true) {
                in.readUnsignedByte();
                in.readUnsignedByte();
                int cmd = in.readUnsignedByte();
                byte[] body = new byte[in.readInt()];
                in.readFully(body);
                if (cmd == command.getNumber()) return JsonParser.parseString(new String(body, Charset.defaultCharset())).getAsJsonObject();
            }
        }

        @Override
        public void close() throws IOException {
            socket.close();
        }
    }
}
