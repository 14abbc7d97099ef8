// Stand-in: group chats and the session search of the backend (SimbaUserStore's group list and
// group members, ChatStore's session query-page). The seeded "groups" hold each group's IM account
// and its members ({simbaId, nickName, userName, headImgUrl}); group/list answers the groups the
// signed-in staff member is in, getGroupMemberInfo the members of the group with that IM account
// (wechatGroupId); ChatEndpoints' session/create makes a session with a group. query-page pages
// the signed-in staff member's seeded "chatSessions" whose name holds the search text.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import stubs.backend.BackendServer.Reply;

final class GroupEndpoints {

    private GroupEndpoints() {
    }

    static void register(BackendServer s) {
        s.route("POST", BackendServer.GW + "simba-user/group/list", r -> {
            JsonObject session = s.session(r);
            if (session == null) return Reply.loggedOut();
            String me = session.getAsJsonObject("staff").get("simbaId").getAsString();
            JsonArray list = new JsonArray();
            for (JsonElement e : s.data().getAsJsonArray("groups")) {
                JsonObject g = e.getAsJsonObject();
                for (JsonElement m : g.getAsJsonArray("members")) {
                    if (!me.equals(m.getAsJsonObject().get("simbaId").getAsString())) continue;
                    JsonObject row = new JsonObject();
                    row.add("id", g.get("id"));
                    row.add("name", g.get("name"));
                    row.add("account", g.get("account"));
                    row.add("headimg", g.get("headimg"));
                    list.add(row);
                }
            }
            return Reply.ok(list);
        });

        s.route("POST", BackendServer.GW + "simba-user/group/getGroupMemberInfo", r -> {
            if (s.session(r) == null) return Reply.loggedOut();
            JsonObject g = group(s, r.field("wechatGroupId"));
            if (g == null) return Reply.fail("群不存在");
            JsonArray members = new JsonArray();
            for (JsonElement m : g.getAsJsonArray("members")) {
                JsonObject member = new JsonObject();
                member.add("headImgUrl", m.getAsJsonObject().get("headImgUrl"));
                member.add("nickName", m.getAsJsonObject().get("nickName"));
                member.add("userName", m.getAsJsonObject().get("userName"));
                members.add(member);
            }
            return Reply.ok(members);
        });

        s.route("POST", BackendServer.GW + "simba-im/im/chat/session/query-page", r -> {
            JsonObject session = s.session(r);
            if (session == null) return Reply.loggedOut();
            String me = session.getAsJsonObject("staff").get("simbaId").getAsString();
            String text = r.field("searchText") == null ? "" : r.field("searchText");
            List<JsonElement> found = new ArrayList<>();
            for (JsonElement e : s.data().getAsJsonArray("chatSessions")) {
                JsonObject o = e.getAsJsonObject();
                if (me.equals(o.get("fromImAccount").getAsString()) && o.get("sessionName").getAsString().contains(text)) found.add(o);
            }
            JsonObject body = r.json();
            int size = body.has("size") ? body.get("size").getAsInt() : 20;
            int page = body.has("current") ? body.get("current").getAsInt() : 1;
            if (page < 1 || size < 1) return Reply.fail("分页参数错误");
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) list.add(found.get(i));
            JsonObject pageable = new JsonObject();
            pageable.add("list", list);
            pageable.addProperty("pageNo", page);
            pageable.addProperty("totalCount", found.size());
            pageable.addProperty("totalPage", (found.size() + size - 1) / size);
            return Reply.ok(pageable);
        });
    }

    /** The seeded group with this IM account, or null. */
    static JsonObject group(BackendServer s, String account) {
        for (JsonElement e : s.data().getAsJsonArray("groups")) {
            if (e.getAsJsonObject().get("account").getAsString().equals(account)) return e.getAsJsonObject();
        }
        return null;
    }
}
