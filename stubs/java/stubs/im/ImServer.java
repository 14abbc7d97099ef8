// Stand-in for the app's IM server (its real host can't be reached): TLS on the IM port with the key of the
// app's ssl_pre.p12 asset, asking for the client's certificate and trusting that store. Frames as
// com.melrador.imcore.impacket.BasePacket writes them: 0x01, flags, command, body length (int, big-endian),
// JSON body; replies are {command, code, msg, data}. Which logins it accepts (user id, token, tenant id)
// comes from an Accept; start() takes them from the data file stubs/im-staff.json. It logs staff in (10007 on success, 10008 otherwise), answers heartbeats,
// acknowledges chat bodies to the sender with a server id and relays them to the receiver, keeps what a
// user who is not online should get (chat bodies and read receipts) until that user logs in, passes read
// receipts back to the sender of the messages read, and passes a recall on, dropping the recalled message
// from what it keeps. It remembers the chat bodies it acknowledged, which the backend stand-in looks up by id, and
// delivers the bodies the backend sends out (a recall, a relayed copy) as chat frames. It also sends what the server
// sends on its own: a second after it relays a customer's text to a staff member, the ids of the answers whose
// question the text holds (0x1B, from the backend's knowledgeQa); when a staff member logs in with another token
// while an earlier session of theirs is online, the kick (msgType -10006, the new token in its extras) to that
// earlier session; and the frames that command() hands it (a new to-do, a handover, the log command).
package stubs.im;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.TrustManagerFactory;

import stubs.backend.BackendServer;

public class ImServer implements AutoCloseable {
    public static final int PORT = 54764;
    static final int LOGIN_REQ = 0x05, LOGIN_RESP = 0x06, CHAT_REQ = 0x0B, CHAT_RESP = 0x0C, HEARTBEAT = 0x0D, SEND_STATUS = 0x15;
    static final int OK = 10000, LOGIN_OK = 10007, LOGIN_REFUSED = 10008, NOT_LOGGED_IN = 10001;
    static final int REGRET = 10002, TEXT = 1, KICK = -10006;
    /** The commands the server sends on its own: suggested answers, a new to-do, a handover, the log command. */
    public static final int RECOMMEND_ANSWER = 0x1B, ADD_BACKLOG = 0x1C, CHANGE_XIAOAI = 0x1D, CMD = 0x20;
    /** How long the knowledge lookup of a customer's text takes before its answers follow the text. */
    static final long SUGGEST_DELAY_MS = 1000;

    private final ServerSocket serverSocket;
    private final Accept accept;
    private final Map<String, Session> online = new ConcurrentHashMap<>();
    /** Frames kept for users who are not online: user -> [command, body]. */
    private final Map<String, List<Object[]>> kept = new LinkedHashMap<>();
    /** The chat bodies acknowledged, by server id. */
    private final Map<String, JsonObject> sent = new ConcurrentHashMap<>();
    private final ScheduledExecutorService later = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "im-server-later");
        t.setDaemon(true);
        return t;
    });
    private static volatile ImServer running;

    /** Whether a login packet's user id, token and tenant id name a signed-in staff member. */
    public interface Accept {
        boolean accept(String simbaUserId, String token, String tenantId);
    }

    /** The logins listed in a data file: [{simbaUserId, token, tenantId}, ...]. */
    public static Accept fromFile(String staffFile) throws IOException {
        Map<String, JsonObject> staff = new LinkedHashMap<>();
        try (Reader reader = new FileReader(staffFile)) {
            for (JsonElement e : JsonParser.parseReader(reader).getAsJsonArray()) {
                staff.put(e.getAsJsonObject().get("simbaUserId").getAsString(), e.getAsJsonObject());
            }
        }
        return (user, token, tenantId) -> {
            JsonObject known = user == null ? null : staff.get(user);
            return known != null && known.get("token").getAsString().equals(token)
                    && known.get("tenantId").getAsString().equals(tenantId);
        };
    }

    /**
     * The stand-in as the app finds it: the prd IM port, the shipped keystore; it accepts the logins of the staff
     * data file and the tokens that the backend stand-in of this JVM gave at sign-in.
     */
    public static ImServer start() throws Exception {
        String stubs = System.getProperty("stubs.dir", "stubs");
        Accept file = fromFile(stubs + "/im-staff.json");
        return new ImServer(PORT, stubs + "/../src/main/assets/ssl_pre.p12", "123456",
                (user, token, tenantId) -> file.accept(user, token, tenantId) || BackendServer.signedIn(user, token, tenantId));
    }

    public ImServer(int port, String keyStoreFile, String password, Accept accept) throws Exception {
        this.accept = accept;
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStoreFile)) {
            keyStore.load(in, password.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password.toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keyStore);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        SSLServerSocket server = (SSLServerSocket) context.getServerSocketFactory()
                .createServerSocket(port, 50, InetAddress.getLoopbackAddress());
        server.setNeedClientAuth(true);
        serverSocket = server;
        Thread acceptThread = new Thread(this::acceptLoop, "im-server");
        acceptThread.setDaemon(true);
        acceptThread.start();
        running = this;
    }

    /** A chat body that the running server acknowledged, by its server id; null when there is none. */
    public static JsonObject sent(String id) {
        ImServer im = running;
        return im == null || id == null ? null : im.sent.get(id);
    }

    /** The chat bodies that the running server acknowledged. */
    public static Collection<JsonObject> sent() {
        ImServer im = running;
        return im == null ? Collections.emptyList() : im.sent.values();
    }

    /** Hands a chat body made by the backend to its user as the running server relays one; a recall drops what it recalls. */
    public static void push(String to, JsonObject body) {
        ImServer im = running;
        if (im == null) return;
        synchronized (im) {
            if (body.get("msgType").getAsInt() == REGRET) im.dropKept(body.getAsJsonObject("extras").get("regetMsgId").getAsString());
            im.deliver(to, CHAT_REQ, reply(CHAT_REQ, OK, "ok", body));
        }
    }

    /** Sends a frame of this command with this data to a user, as the running server sends one on its own; kept while the user is offline. */
    public static void command(String to, int command, JsonElement data) {
        ImServer im = running;
        if (im == null) return;
        synchronized (im) {
            im.deliver(to, command, reply(command, OK, "ok", data));
        }
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Session session = new Session(serverSocket.accept());
                Thread t = new Thread(session::run, "im-server-session");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    @Override
    public void close() throws IOException {
        if (running == this) running = null;
        later.shutdownNow();
        serverSocket.close();
        for (Session session : online.values()) {
            session.close();
        }
    }

    private synchronized void login(Session session, JsonObject packet) {
        String user = string(packet, "loginname");
        boolean ok = accept.accept(user, string(packet, "token"), string(packet, "tenantId"));
        session.send(LOGIN_RESP, reply(LOGIN_RESP, ok ? LOGIN_OK : LOGIN_REFUSED, ok ? "登录成功" : "登录失败", null));
        if (!ok) {
            return;
        }
        String token = string(packet, "token");
        Session earlier = online.get(user);
        if (earlier != null && earlier != session && !token.equals(earlier.token)) {
            JsonObject kick = new JsonObject(), extras = new JsonObject();
            extras.addProperty("token", token);
            kick.addProperty("id", UUID.randomUUID().toString().replace("-", ""));
            kick.addProperty("from", user);
            kick.addProperty("to", user);
            kick.addProperty("msgType", KICK);
            kick.addProperty("cmd", CHAT_REQ);
            kick.addProperty("msgOrigin", 0);
            kick.addProperty("sendDirect", 0);
            kick.addProperty("createTime", System.currentTimeMillis());
            kick.add("extras", extras);
            earlier.send(CHAT_REQ, reply(CHAT_REQ, OK, "ok", kick));
        }
        session.user = user;
        session.token = token;
        online.put(user, session);
        List<Object[]> frames = kept.remove(user);
        if (frames != null) {
            for (Object[] frame : frames) {
                session.send((Integer) frame[0], (String) frame[1]);
            }
        }
    }

    private synchronized void chat(Session session, JsonObject body) {
        String clientMsgId = string(body, "clientMsgId");
        if (session.user == null) {
            JsonObject data = new JsonObject();
            data.addProperty("clientMsgId", clientMsgId);
            session.send(CHAT_RESP, reply(CHAT_RESP, NOT_LOGGED_IN, "未登录", data));
            return;
        }
        String id = UUID.randomUUID().toString().replace("-", "");
        long now = System.currentTimeMillis();
        body.addProperty("id", id);
        body.addProperty("from", session.user);
        body.addProperty("createTime", now);
        JsonObject ack = new JsonObject();
        ack.addProperty("id", id);
        ack.addProperty("clientMsgId", clientMsgId);
        ack.addProperty("createTime", now);
        session.send(CHAT_RESP, reply(CHAT_RESP, OK, "ok", ack));
        sent.put(id, body);
        if (body.has("msgType") && body.get("msgType").getAsInt() == REGRET && body.has("extras")
                && body.getAsJsonObject("extras").has("regetMsgId")) {
            dropKept(body.getAsJsonObject("extras").get("regetMsgId").getAsString());
        }
        String to = string(body, "to");
        deliver(to, CHAT_REQ, reply(CHAT_REQ, OK, "ok", body));
        JsonArray answers = body.has("msgType") && body.get("msgType").getAsInt() == TEXT
                ? BackendServer.suggestedAnswers(session.user, to, string(body, "content")) : null;
        if (answers != null && answers.size() > 0) {
            JsonObject suggestion = new JsonObject(), extras = new JsonObject();
            extras.add("knowledgeIdList", answers);
            suggestion.addProperty("id", id);
            suggestion.addProperty("from", session.user);
            suggestion.add("content", body.get("content"));
            suggestion.add("extras", extras);
            later.schedule(() -> {
                synchronized (this) {
                    deliver(to, RECOMMEND_ANSWER, reply(RECOMMEND_ANSWER, OK, "ok", suggestion));
                }
            }, SUGGEST_DELAY_MS, TimeUnit.MILLISECONDS);
        }
    }

    private synchronized void readStatus(Session session, JsonObject packet) {
        if (session.user == null) {
            return;
        }
        Map<String, JsonArray> bySender = new LinkedHashMap<>();
        for (JsonElement e : packet.getAsJsonArray("msgIdList")) {
            String from = string(e.getAsJsonObject(), "from");
            if (from != null) {
                bySender.computeIfAbsent(from, k -> new JsonArray()).add(e);
            }
        }
        for (Map.Entry<String, JsonArray> entry : bySender.entrySet()) {
            JsonObject receipt = packet.deepCopy();
            receipt.addProperty("userId", session.user);
            receipt.add("msgIdList", entry.getValue());
            deliver(entry.getKey(), SEND_STATUS, reply(SEND_STATUS, OK, "ok", receipt));
        }
    }

    private void deliver(String user, int command, String frame) {
        if (user == null) {
            return;
        }
        Session to = online.get(user);
        if (to != null) {
            to.send(command, frame);
        } else {
            kept.computeIfAbsent(user, k -> new ArrayList<>()).add(new Object[]{command, frame});
        }
    }

    private void dropKept(String msgId) {
        for (List<Object[]> frames : kept.values()) {
            Iterator<Object[]> it = frames.iterator();
            while (it.hasNext()) {
                Object[] frame = it.next();
                JsonObject data = JsonParser.parseString((String) frame[1]).getAsJsonObject().getAsJsonObject("data");
                if ((Integer) frame[0] == CHAT_REQ && msgId.equals(string(data, "id"))) {
                    it.remove();
                }
            }
        }
    }

    private static String reply(int command, int code, String msg, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("command", command);
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        reply.add("data", data);
        return new Gson().toJson(reply);
    }

    private static String string(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private class Session {
        final Socket socket;
        volatile String user;
        volatile String token;

        Session(Socket socket) {
            this.socket = socket;
        }

        void run() {
            try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
                while (true) {
                    if (in.readUnsignedByte() != 1) {
                        return;
                    }
                    in.readUnsignedByte();
                    int command = in.readUnsignedByte();
                    byte[] body = new byte[in.readInt()];
                    in.readFully(body);
                    String json = new String(body, Charset.defaultCharset());
                    if (command == LOGIN_REQ) {
                        login(this, JsonParser.parseString(json).getAsJsonObject());
                    } else if (command == HEARTBEAT) {
                        send(HEARTBEAT, json);
                    } else if (command == CHAT_REQ) {
                        chat(this, JsonParser.parseString(json).getAsJsonObject());
                    } else if (command == SEND_STATUS) {
                        readStatus(this, JsonParser.parseString(json).getAsJsonObject());
                    }
                }
            } catch (IOException | RuntimeException e) {
                // the client went away or sent something that is not a frame
            } finally {
                if (user != null) {
                    online.remove(user, this);
                }
                close();
            }
        }

        synchronized void send(int command, String json) {
            try {
                byte[] body = json.getBytes(Charset.defaultCharset());
                ByteBuffer frame = ByteBuffer.allocate(7 + body.length);
                frame.put((byte) 1).put((byte) 0x51).put((byte) command).putInt(body.length).put(body);
                DataOutputStream out = new DataOutputStream(socket.getOutputStream());
                out.write(frame.array());
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
