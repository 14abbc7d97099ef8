// Stand-in: the message search of the backend (ChatStore's common/aggregateSearch,
// session/queryEsMessageAgg and session/queryEsMessage). aggregateSearch looks for the asked text
// in the seeded "chatMessages" of the signed-in staff member's "chatSessions" (one hit per session
// with its count and newest matching message), in the names and mobiles of the seeded "staff"
// of the caller's tenant (colleagues) and in the contacts of the tenant's "partnerGroups" (outer
// contacts). simbauser/queryColleagueByPram (the forward screen's search) answers those colleagues alone.
// queryEsMessageAgg pages those session hits alone (the "更多聊天记录" list). queryEsMessage answers
// one session's matching messages, newest first, before the asked cursor time. A hit carries the
// text with the match in the highlight markup the app rewrites (<span class="ai-text-blue">).
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.backend.BackendServer.Reply;

final class SearchEndpoints {

    private SearchEndpoints() {
    }

    static void register(BackendServer s) {
        s.route("POST", BackendServer.GW + "simba-im/common/aggregateSearch", r -> {
            JsonObject session = s.session(r);
            if (session == null) return Reply.loggedOut();
            String me = session.getAsJsonObject("staff").get("simbaId").getAsString();
            String key = r.field("queryStr");
            List<JsonObject> hits = hits(s, me, key);
            JsonObject body = r.json();
            int size = body.has("size") ? body.get("size").getAsInt() : 20;
            int page = body.has("current") ? body.get("current").getAsInt() : 1;
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(hits.size(), page * size); i++) list.add(hits.get(i));
            JsonObject message = new JsonObject();
            message.add("esMessageAggDtoList", list);
            message.addProperty("totalCount", hits.size());
            JsonArray colleagues = colleagues(s, session, key);
            JsonArray partners = new JsonArray();
            for (JsonElement g : s.data().getAsJsonArray("partnerGroups")) {
                JsonObject group = g.getAsJsonObject();
                if (!group.get("tenantId").getAsString().equals(session.get("tenantId").getAsString())) continue;
                for (JsonElement p : group.getAsJsonArray("partnerList")) {
                    for (JsonElement c : p.getAsJsonObject().getAsJsonArray("contactsList")) {
                        JsonObject contact = c.getAsJsonObject().deepCopy();
                        if (!contact.get("userName").getAsString().contains(key)) continue;
                        contact.add("partnerTypeName", group.get("partnerTypeName"));
                        contact.add("fullName", p.getAsJsonObject().get("fullName"));
                        contact.add("shortName", p.getAsJsonObject().get("shortName"));
                        partners.add(contact);
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.add("message", message);
            data.add("colleagueList", colleagues);
            data.add("partnerContactList", partners);
            return Reply.ok(data);
        });

        s.route("POST", BackendServer.GW + "simba-user/simbauser/queryColleagueByPram", r -> {
            JsonObject session = s.session(r);
            if (session == null) return Reply.loggedOut();
            return Reply.ok(colleagues(s, session, r.field("queryStr")));
        });

        s.route("POST", BackendServer.GW + "simba-im/im/chat/session/queryEsMessage", r -> {
            JsonObject session = s.session(r);
            if (session == null) return Reply.loggedOut();
            String me = session.getAsJsonObject("staff").get("simbaId").getAsString();
            JsonObject body = r.json();
            String key = r.field("content");
            Long cursor = body.has("messageCursorTime") && !body.get("messageCursorTime").isJsonNull()
                    ? body.get("messageCursorTime").getAsLong() : null;
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject m : messages(s, me, r.field("sessionId"), key)) {
                if (cursor == null || m.get("createTime").getAsLong() < cursor) found.add(m);
            }
            int limit = body.has("limit") ? body.get("limit").getAsInt() : 20;
            JsonArray list = new JsonArray();
            for (JsonObject m : found.subList(0, Math.min(limit, found.size()))) {
                JsonObject hit = m.deepCopy();
                hit.add("messageId", m.get("id"));
                hit.remove("id");
                hit.add("fromImAccount", m.get("from"));
                hit.add("toImAccount", m.get("to"));
                hit.addProperty("fromImAccountName", name(s, m.get("from").getAsString()));
                hit.addProperty("highlightContent", highlight(m, key));
                list.add(hit);
            }
            JsonObject data = new JsonObject();
            data.addProperty("count", found.size());
            data.add("messages", list);
            return Reply.ok(data);
        });

        s.route("POST", BackendServer.GW + "simba-im/im/chat/session/queryEsMessageAgg", r -> {
            JsonObject session = s.session(r);
            if (session == null) return Reply.loggedOut();
            List<JsonObject> hits = hits(s, session.getAsJsonObject("staff").get("simbaId").getAsString(), r.field("content"));
            JsonObject body = r.json();
            int limit = body.has("limit") ? body.get("limit").getAsInt() : 20;
            int page = body.has("page") ? body.get("page").getAsInt() : 1;
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * limit; i < Math.min(hits.size(), page * limit); i++) list.add(hits.get(i));
            JsonObject data = new JsonObject();
            data.add("esMessageAggDtoList", list);
            data.addProperty("totalCount", hits.size());
            return Reply.ok(data);
        });
    }

    /** The other staff of the caller's tenant whose name or mobile holds the key, as InnerUser. */
    private static JsonArray colleagues(BackendServer s, JsonObject session, String key) {
        JsonArray colleagues = new JsonArray();
        for (JsonElement e : s.data().getAsJsonArray("staff")) {
            JsonObject staff = e.getAsJsonObject();
            if (staff.get("simbaId").equals(session.getAsJsonObject("staff").get("simbaId"))) continue;
            if (!staff.getAsJsonArray("tenantIds").contains(session.get("tenantId"))) continue;
            if (!staff.get("userNameZh").getAsString().contains(key) && !staff.get("mobile").getAsString().contains(key)) continue;
            JsonObject inner = new JsonObject();
            inner.add("simbaId", staff.get("simbaId"));
            inner.addProperty("userId", staff.get("userId").getAsInt());
            inner.add("userNameZh", staff.get("userNameZh"));
            inner.add("mobile", staff.get("mobile"));
            colleagues.add(inner);
        }
        return colleagues;
    }

    /** One hit per session of me whose messages hold the key (its count and newest match), newest first. */
    private static List<JsonObject> hits(BackendServer s, String me, String key) {
        Map<String, JsonObject> bySession = new LinkedHashMap<>();
        for (JsonObject m : messages(s, me, null, key)) {
            JsonObject hit = bySession.get(m.get("sessionId").getAsString());
            if (hit == null) {
                JsonObject chat = chat(s, me, m.get("sessionId").getAsString());
                hit = new JsonObject();
                hit.add("sessionId", chat.get("id"));
                hit.add("sessionType", chat.get("sessionType"));
                hit.add("fromImAccount", chat.get("fromImAccount"));
                hit.add("toImAccount", chat.get("toImAccount"));
                hit.addProperty("fromUserName", name(s, chat.get("fromImAccount").getAsString()));
                hit.addProperty("toUserName", name(s, chat.get("toImAccount").getAsString()));
                hit.add("avatar", chat.get("headImg"));
                hit.add("latestMessageId", m.get("id"));
                hit.add("message", m);
                hit.addProperty("hitContent", highlight(m, key));
                hit.addProperty("count", 0);
                bySession.put(m.get("sessionId").getAsString(), hit);
            }
            hit.addProperty("count", hit.get("count").getAsInt() + 1);
        }
        return new ArrayList<>(bySession.values());
    }

    /** The messages of me's sessions (or of the one asked) that hold the key, newest first. */
    private static List<JsonObject> messages(BackendServer s, String me, String sessionId, String key) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : s.data().getAsJsonArray("chatMessages")) {
            JsonObject m = e.getAsJsonObject();
            String id = m.get("sessionId").getAsString();
            if ((sessionId == null || sessionId.equals(id)) && chat(s, me, id) != null
                    && key != null && m.get("content").getAsString().contains(key)) found.add(m);
        }
        found.sort((a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong()));
        return found;
    }

    /** me's session of this id, or null. */
    private static JsonObject chat(BackendServer s, String me, String id) {
        for (JsonElement e : s.data().getAsJsonArray("chatSessions")) {
            JsonObject o = e.getAsJsonObject();
            if (id.equals(o.get("id").getAsString()) && me.equals(o.get("fromImAccount").getAsString())) return o;
        }
        return null;
    }

    /** The name of a staff member or seeded customer. */
    private static String name(BackendServer s, String simbaId) {
        JsonObject staff = SignInEndpoints.staff(s, "simbaId", simbaId);
        if (staff != null) return staff.get("userNameZh").getAsString();
        for (JsonElement e : s.data().getAsJsonArray("customers")) {
            if (simbaId.equals(e.getAsJsonObject().get("simbaId").getAsString())) return e.getAsJsonObject().get("displayName").getAsString();
        }
        return "";
    }

    private static String highlight(JsonObject m, String key) {
        return m.get("content").getAsString().replace(key, "<span class=\"ai-text-blue\">" + key + "</span>");
    }
}
