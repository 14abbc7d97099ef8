// Stand-in: the chat side of the backend (ChatStore's session and message lists, session lookup and
// creation, SimbaUserStore.getBetaInfo of a colleague). Sessions are the seeded "chatSessions" of
// stubs/backend-data.json, each kept from its owner's side (fromImAccount); a session asked for
// with a staff member, customer or seeded group that has none yet is made then (type 4, 2 or 1); one asked from
// an account that is no staff member (the system account) is the staff member's session with it. The session
// list gives each session its newest message (seeded, or a chat body the IM stand-in acknowledged), newest
// first. The message history is the seeded "chatMessages", answered per session and time window, newest first.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubs.backend.BackendServer.Reply;
import stubs.im.ImServer;

final class ChatEndpoints {

    private static final String IM = BackendServer.GW + "simba-im/im/chat/";

    private ChatEndpoints() {
    }

    static void register(BackendServer s) {
        s.route("POST", IM + "session/listSyncChatSession", r -> {
            JsonObject session = s.session(r);
            if (session == null) return Reply.loggedOut();
            String me = session.getAsJsonObject("staff").get("simbaId").getAsString();
            List<JsonObject> mine = new ArrayList<>();
            synchronized (s) {
                for (JsonElement e : s.data().getAsJsonArray("chatSessions")) {
                    if (!me.equals(e.getAsJsonObject().get("fromImAccount").getAsString())) continue;
                    JsonObject row = e.getAsJsonObject().deepCopy();
                    JsonObject last = newest(s, row);
                    if (last != null) row.add("chatMessage", last);
                    mine.add(row);
                }
            }
            mine.sort((a, b) -> Long.compare(time(b), time(a)));
            JsonObject body = r.json();
            int size = body.has("size") ? body.get("size").getAsInt() : 800;
            int page = body.has("current") ? body.get("current").getAsInt() : 1;
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) list.add(mine.get(i));
            JsonObject pageable = new JsonObject();
            pageable.add("list", list);
            pageable.addProperty("pageNo", page);
            pageable.addProperty("totalCount", mine.size());
            pageable.addProperty("totalPage", (mine.size() + size - 1) / size);
            return Reply.ok(pageable);
        });

        s.route("POST", IM + "session/getImChatSession", r -> {
            JsonObject session = s.session(r);
            if (session == null) return Reply.loggedOut();
            return Reply.ok(session(s, session.getAsJsonObject("staff").get("simbaId").getAsString(), r.field("toImAccount")));
        });

        s.route("POST", IM + "session/create", r -> {
            if (s.session(r) == null) return Reply.loggedOut();
            JsonObject made = session(s, r.field("fromImAccount"), r.field("toImAccount"));
            // Asked from an account that is no staff member (the system account "-10000"): the staff member's session with it.
            if (made == null) made = session(s, r.field("toImAccount"), r.field("fromImAccount"));
            return made == null ? Reply.fail("对方账号不存在") : Reply.ok(made);
        });

        s.route("POST", IM + "message/listSyncImChatMessage", r -> {
            if (s.session(r) == null) return Reply.loggedOut();
            JsonObject body = r.json();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long start = format.parse(body.get("startTime").getAsString()).getTime();
            long end = format.parse(body.get("endTime").getAsString()).getTime();
            JsonArray sessionIds = body.getAsJsonArray("sessionIds");
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : s.data().getAsJsonArray("chatMessages")) {
                JsonObject m = e.getAsJsonObject();
                long time = m.get("createTime").getAsLong();
                boolean asked = false;
                for (JsonElement id : sessionIds) asked |= id.getAsString().equals(m.get("sessionId").getAsString());
                if (asked && time >= start && time <= end) found.add(m);
            }
            found.sort((a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong()));
            if (!"desc".equals(r.field("sort"))) Collections.reverse(found);
            int size = body.has("size") ? body.get("size").getAsInt() : 999;
            JsonArray list = new JsonArray();
            for (JsonObject m : found.subList(0, Math.min(size, found.size()))) list.add(m);
            JsonObject pageable = new JsonObject();
            pageable.add("list", list);
            pageable.addProperty("pageNo", 1);
            pageable.addProperty("totalCount", found.size());
            pageable.addProperty("totalPage", 1);
            return Reply.ok(pageable);
        });

        s.route("POST", BackendServer.GW + "simba-user/beta/getBetaInfo", r -> {
            if (s.session(r) == null) return Reply.loggedOut();
            JsonObject staff = SignInEndpoints.staff(s, "simbaId", r.field("simbaId"));
            if (staff == null) staff = SignInEndpoints.staff(s, "userId", r.field("userId"));
            if (staff == null) return Reply.fail("用户不存在");
            JsonObject info = new JsonObject();
            info.add("active", staff.get("active"));
            info.add("userId", staff.get("userId"));
            info.add("betaMobile", staff.get("mobile"));
            info.add("betaName", staff.get("userNameZh"));
            info.add("headImg", staff.get("headimg"));
            info.addProperty("id", staff.get("simbaId").getAsInt());
            info.add("saasUserId", staff.get("userId"));
            return Reply.ok(info);
        });
    }

    /** The newest message of the session: a seeded one of its id, or a chat body the IM stand-in acknowledged between its two sides and not withdrawn. */
    private static JsonObject newest(BackendServer s, JsonObject session) {
        String from = session.get("fromImAccount").getAsString(), to = session.get("toImAccount").getAsString();
        List<JsonObject> messages = new ArrayList<>();
        for (JsonElement e : s.data().getAsJsonArray("chatMessages")) {
            if (session.get("id").getAsString().equals(e.getAsJsonObject().get("sessionId").getAsString())) messages.add(e.getAsJsonObject());
        }
        for (JsonObject m : ImServer.sent()) {
            String a = m.has("from") ? m.get("from").getAsString() : "", b = m.has("to") ? m.get("to").getAsString() : "";
            if (!m.has("withdrawn") && ((from.equals(a) && to.equals(b)) || (from.equals(b) && to.equals(a)))) messages.add(m);
        }
        JsonObject newest = null;
        for (JsonObject m : messages) if (newest == null || m.get("createTime").getAsLong() > newest.get("createTime").getAsLong()) newest = m;
        return newest;
    }

    /** When a listed session's newest message was sent; 0 for one without messages, which go last. */
    private static long time(JsonObject session) {
        return session.has("chatMessage") ? session.getAsJsonObject("chatMessage").get("createTime").getAsLong() : 0;
    }

    /** The session of from with to, made when to is a staff member, a seeded customer or group with none yet; else null. */
    static synchronized JsonObject session(BackendServer s, String from, String to) {
        if (from == null || to == null) return null;
        JsonArray sessions = s.data().getAsJsonArray("chatSessions");
        for (JsonElement e : sessions) {
            JsonObject o = e.getAsJsonObject();
            if (from.equals(o.get("fromImAccount").getAsString()) && to.equals(o.get("toImAccount").getAsString())) return o;
        }
        JsonObject staff = SignInEndpoints.staff(s, "simbaId", to);
        JsonObject customer = null;
        for (JsonElement e : s.data().getAsJsonArray("customers")) {
            if (to.equals(e.getAsJsonObject().get("simbaId").getAsString())) customer = e.getAsJsonObject();
        }
        JsonObject group = GroupEndpoints.group(s, to);
        if ((staff == null && customer == null && group == null) || SignInEndpoints.staff(s, "simbaId", from) == null) return null;
        long id = 70001;
        for (JsonElement e : sessions) id = Math.max(id, e.getAsJsonObject().get("id").getAsLong() + 1);
        JsonObject made = new JsonObject();
        made.addProperty("id", String.valueOf(id));
        made.addProperty("fromImAccount", from);
        made.addProperty("toImAccount", to);
        made.add("headImg", staff != null ? staff.get("headimg") : customer != null ? customer.get("headImg") : group.get("headimg"));
        made.add("sessionName", staff != null ? staff.get("userNameZh") : customer != null ? customer.get("displayName") : group.get("name"));
        made.add("orderStatusDesc", staff != null ? staff.get("position") : customer != null ? customer.get("displayProjectName") : group.get("name"));
        // A session with a colleague is of type 4, one with a customer of type 2, one with a group of type 1.
        made.addProperty("sessionType", staff != null ? 4 : customer != null ? 2 : 1);
        made.addProperty("unReadCount", 0);
        sessions.add(made);
        return made;
    }
}
