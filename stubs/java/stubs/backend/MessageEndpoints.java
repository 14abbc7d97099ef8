// Stand-in: the message actions of ChatStore on the backend. A message is one of the seeded "chatMessages" of
// stubs/backend-data.json or a chat body the IM stand-in acknowledged. withdraw takes back a message of the caller:
// it leaves the history, and a recall (msgType 10002, extras naming the message) goes over IM to both sides;
// relay copies the asked messages from the caller into the caller's session with each asked account (made when
// there is none), keeps the copies in that session's history and sends them over IM.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import stubs.backend.BackendServer.Reply;
import stubs.im.ImServer;

final class MessageEndpoints {

    private static final String MESSAGE = BackendServer.GW + "simba-im/im/chat/message/";

    private MessageEndpoints() {
    }

    static void register(BackendServer s) {
        s.route("POST", MESSAGE + "withdraw", r -> {
            JsonObject session = s.session(r);
            if (session == null) return Reply.loggedOut();
            String me = session.getAsJsonObject("staff").get("simbaId").getAsString();
            JsonObject recall = new JsonObject(), extras = new JsonObject();
            synchronized (s) {
                JsonObject m = message(s, r.field("messageId"));
                if (m == null) return Reply.fail("消息不存在");
                if (!me.equals(m.get("from").getAsString())) return Reply.fail("只能撤回自己发送的消息");
                m.addProperty("withdrawn", true);
                s.data().getAsJsonArray("chatMessages").remove(m);
                extras.add("regetMsgId", m.get("id"));
                extras.add("regetMsgType", m.get("msgType"));
                extras.add("regetMsgContent", m.get("content"));
                stamp(recall, me, m.get("to").getAsString());
                recall.addProperty("msgType", 10002);
                recall.add("chatType", m.get("chatType"));
                recall.add("extras", extras);
            }
            ImServer.push(recall.get("to").getAsString(), recall);
            ImServer.push(me, recall);
            return Reply.ok(null);
        });

        s.route("POST", MESSAGE + "relay", r -> {
            JsonObject session = s.session(r);
            if (session == null) return Reply.loggedOut();
            String me = session.getAsJsonObject("staff").get("simbaId").getAsString();
            JsonArray ids = r.json().getAsJsonArray("messageIds"), accounts = r.json().getAsJsonArray("toImAccounts");
            if (ids == null || accounts == null || ids.size() == 0 || accounts.size() == 0) return Reply.fail("参数错误");
            List<JsonObject> copies = new ArrayList<>();
            synchronized (s) {
                List<JsonObject> messages = new ArrayList<>();
                for (JsonElement id : ids) {
                    JsonObject m = message(s, id.getAsString());
                    if (m == null) return Reply.fail("消息不存在");
                    messages.add(m);
                }
                for (JsonElement account : accounts) {
                    JsonObject chat = ChatEndpoints.session(s, me, account.getAsString());
                    if (chat == null) return Reply.fail("对方账号不存在");
                    for (JsonObject m : messages) {
                        JsonObject copy = m.deepCopy();
                        stamp(copy, me, account.getAsString());
                        copy.add("sessionId", chat.get("id"));
                        copy.add("chatType", chat.get("sessionType"));
                        s.data().getAsJsonArray("chatMessages").add(copy);
                        copies.add(copy);
                    }
                }
            }
            for (JsonObject copy : copies) ImServer.push(copy.get("to").getAsString(), copy);
            return Reply.ok(null);
        });
    }

    /** The seeded message or IM chat body of this id that is not withdrawn, or null. */
    static JsonObject message(BackendServer s, String id) {
        if (id == null) return null;
        JsonObject found = ImServer.sent(id);
        for (JsonElement e : s.data().getAsJsonArray("chatMessages")) {
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) found = e.getAsJsonObject();
        }
        return found == null || found.has("withdrawn") ? null : found;
    }

    /** Makes body a new message of the server from one account to another, sent now. */
    static void stamp(JsonObject body, String from, String to) {
        body.addProperty("id", UUID.randomUUID().toString().replace("-", ""));
        body.addProperty("clientMsgId", UUID.randomUUID().toString().replace("-", ""));
        body.addProperty("from", from);
        body.addProperty("to", to);
        body.addProperty("cmd", 11);
        body.addProperty("createTime", System.currentTimeMillis());
        body.addProperty("msgOrigin", 0);
        body.addProperty("sendDirect", 0);
        body.addProperty("readStatus", 0);
    }
}
