// Stand-in: the backend's address book and org tree (SimbaUserStore addressBook/sync, addressBook/list
// (by order status, dates, project, or the type of a customer's latest record of RecordEndpoints),
// addressBook/getOrderStatusList, simbauser/queryPartnerList,
// tenant/getRootOrgId; HtpStore childOrgUser). Answers come from the
// "customers", "orderStatuses", "orgs" and "partnerGroups" of stubs/backend-data.json and the staff
// signed in: each staff member sees the customers whose ownerId is their simbaId. handOver (BackendServer.handOver,
// an operator's call) gives a customer and her sessions to another staff member and tells the former owner over IM.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubs.backend.BackendServer.Reply;
import stubs.im.ImServer;

final class ContactEndpoints {

    private ContactEndpoints() {
    }

    static void register(BackendServer s) {
        /* from + " " + to → the session made for them, so a second create gives the same session. */

        s.route("POST", BackendServer.GW + "simba-user/addressBook/sync", r -> {
            JsonObject session = s.session(r);
            if (session == null) return Reply.loggedOut();
            JsonObject body = r.json();
            Set<String> local = strings(body.get("localSimbaIds"));
            Long since = body.has("localUpdateTime") && !body.get("localUpdateTime").isJsonNull()
                    ? body.get("localUpdateTime").getAsLong() : null;
            JsonArray changed = new JsonArray();
            Set<String> owned = new HashSet<>();
            for (JsonObject c : customers(s, session)) {
                String id = c.get("simbaId").getAsString();
                owned.add(id);
                if (since == null || !local.contains(id) || c.get("updateTime").getAsLong() > since) changed.add(c);
            }
            JsonArray deleted = new JsonArray();
            for (String id : local) if (!owned.contains(id)) deleted.add(id);
            JsonObject data = new JsonObject();
            data.add("insertOrUpdate", changed);
            data.add("deleteSimbaIds", deleted);
            return Reply.ok(data);
        });

        s.route("POST", BackendServer.GW + "simba-user/addressBook/getOrderStatusList", r -> {
            if (s.session(r) == null) return Reply.loggedOut();
            return Reply.ok(s.data().getAsJsonArray("orderStatuses"));
        });

        s.route("POST", BackendServer.GW + "simba-user/addressBook/list", r -> {
            JsonObject session = s.session(r);
            if (session == null) return Reply.loggedOut();
            JsonObject q = r.json();
            Set<String> simbaIds = strings(q.get("simbaIds"));
            Set<String> userIds = strings(q.get("userIds"));
            Set<String> orderStates = strings(q.get("orderStates"));
            Set<String> signingStates = strings(q.get("signingStates"));
            JsonArray found = new JsonArray();
            for (JsonObject c : customers(s, session)) {
                String status = c.get("orderStatus").getAsString();
                if (!simbaIds.isEmpty() && !simbaIds.contains(c.get("simbaId").getAsString())) continue;
                if (!userIds.isEmpty() && !userIds.contains(c.get("userId").getAsString())) continue;
                if (!orderStates.isEmpty() && !orderStates.contains(status) && !orderStates.contains(parentStatus(s, status))) continue;
                if (!signingStates.isEmpty() && !signingStates.contains(status)) continue;
                if (!within(c.get("depositTime").getAsString(), q, "startDepositTime", "endDepositTime")) continue;
                if (!within(c.get("deliverTime").getAsString(), q, "startDeliverTime", "endDeliverTime")) continue;
                if (q.has("buildingId") && !c.get("displayProjectName").getAsString().equals(ProjectEndpoints.buildingName(s, q.get("buildingId").getAsString()))) continue;
                if (q.has("lastRecordType") && !q.get("lastRecordType").getAsString().equals(RecordEndpoints.lastRecordType(s, c.get("customerId").getAsLong()))) continue;
                found.add(c);
            }
            int pageNo = q.has("pageNo") ? q.get("pageNo").getAsInt() : 1;
            int pageSize = q.has("pageSize") ? q.get("pageSize").getAsInt() : 200;
            JsonArray page = new JsonArray();
            for (int i = (pageNo - 1) * pageSize; i < Math.min(found.size(), pageNo * pageSize); i++) page.add(found.get(i));
            JsonObject data = new JsonObject();
            data.add("list", page);
            data.addProperty("pageNo", pageNo);
            data.addProperty("totalCount", found.size());
            data.addProperty("totalPage", (found.size() + pageSize - 1) / pageSize);
            return Reply.ok(data);
        });

        s.route("POST", BackendServer.GW + "simba-user/tenant/getRootOrgId", r -> {
            JsonObject session = s.session(r);
            if (session == null) return Reply.loggedOut();
            for (JsonObject org : objects(s.data().getAsJsonArray("orgs"))) {
                if (org.get("parentId").getAsString().isEmpty()
                        && org.get("tenantId").getAsString().equals(session.get("tenantId").getAsString())) {
                    return Reply.ok(org.get("id").getAsString());
                }
            }
            return Reply.fail("商户未配置组织");
        });

        s.route("POST", BackendServer.GW + "htp-act-auth/organization/childOrgUser", r -> {
            if (s.session(r) == null) return Reply.loggedOut();
            String orgId = r.field("orgId");
            JsonArray orgs = new JsonArray();
            for (JsonObject org : objects(s.data().getAsJsonArray("orgs"))) {
                if (org.get("parentId").getAsString().equals(orgId)) {
                    JsonObject child = org.deepCopy();
                    child.addProperty("userCount", staffOf(s, org.get("id").getAsString()).size());
                    orgs.add(child);
                }
            }
            JsonArray users = new JsonArray();
            for (JsonObject staff : objects(staffOf(s, orgId))) {
                JsonObject user = new JsonObject();
                for (String field : new String[]{"active", "mobile", "position", "userName", "userNameZh"}) {
                    user.add(field, staff.get(field));
                }
                user.addProperty("id", staff.get("userId").getAsInt());
                user.addProperty("userId", staff.get("userId").getAsInt());
                users.add(user);
            }
            JsonObject data = new JsonObject();
            data.add("orgList", orgs);
            data.add("users", users);
            return Reply.ok(data);
        });

        s.route("POST", BackendServer.GW + "simba-user/simbauser/queryPartnerList", r -> {
            JsonObject session = s.session(r);
            if (session == null) return Reply.loggedOut();
            JsonArray groups = new JsonArray();
            for (JsonObject group : objects(s.data().getAsJsonArray("partnerGroups"))) {
                if (!group.get("tenantId").getAsString().equals(session.get("tenantId").getAsString())) continue;
                JsonObject copy = group.deepCopy();
                // Each contact carries the names of its partner and of the partner's group.
                for (JsonObject partner : objects(copy.getAsJsonArray("partnerList"))) {
                    for (JsonObject contact : objects(partner.getAsJsonArray("contactsList"))) {
                        contact.add("fullName", partner.get("fullName"));
                        contact.add("shortName", partner.get("shortName"));
                        contact.add("partnerTypeName", group.get("partnerTypeName"));
                    }
                }
                groups.add(copy);
            }
            return Reply.ok(groups);
        });
    }

    /** The customers of the signed-in staff member, each with the name of its order status. */
    private static Iterable<JsonObject> customers(BackendServer s, JsonObject session) {
        String owner = session.getAsJsonObject("staff").get("simbaId").getAsString();
        JsonArray mine = new JsonArray();
        for (JsonObject c : objects(s.data().getAsJsonArray("customers"))) {
            if (!c.get("ownerId").getAsString().equals(owner)) continue;
            JsonObject copy = c.deepCopy();
            copy.addProperty("displayOrderStatus", statusName(s, c.get("orderStatus").getAsString()));
            mine.add(copy);
        }
        return objects(mine);
    }

    /**
     * Hands a customer to another staff member: she and her sessions with her owner move to them, and the former
     * owner gets a handover over IM (0x1D, a customer-assignment body between her and him), on which the app drops
     * her chat.
     */
    static void handOver(BackendServer s, String customer, String staff) {
        String former = null;
        synchronized (s) {
            for (JsonObject c : objects(s.data().getAsJsonArray("customers"))) {
                if (!c.get("simbaId").getAsString().equals(customer)) continue;
                former = c.get("ownerId").getAsString();
                c.addProperty("ownerId", staff);
                c.addProperty("updateTime", System.currentTimeMillis());
            }
            for (JsonObject chat : objects(s.data().getAsJsonArray("chatSessions"))) {
                if (chat.get("toImAccount").getAsString().equals(customer) && chat.get("fromImAccount").getAsString().equals(former)) {
                    chat.addProperty("fromImAccount", staff);
                }
            }
        }
        if (former == null) return;
        JsonObject change = new JsonObject(), body = new JsonObject();
        MessageEndpoints.stamp(body, customer, former);
        body.addProperty("msgType", -10005);
        body.addProperty("chatType", 2);
        change.add("chatBody", body);
        ImServer.command(former, ImServer.CHANGE_XIAOAI, change);
    }

    private static String statusName(BackendServer s, String code) {
        for (JsonObject all : objects(s.data().getAsJsonArray("orderStatuses"))) {
            JsonObject top = all.getAsJsonObject("orderStatus");
            if (top.get("orderStatus").getAsString().equals(code)) return top.get("orderStatusName").getAsString();
            if (all.get("orderSubStatus").isJsonArray()) {
                for (JsonObject sub : objects(all.getAsJsonArray("orderSubStatus"))) {
                    if (sub.get("orderStatus").getAsString().equals(code)) return sub.get("orderStatusName").getAsString();
                }
            }
        }
        return "";
    }

    /** The top status a sub-status belongs to, or null. */
    private static String parentStatus(BackendServer s, String code) {
        for (JsonObject all : objects(s.data().getAsJsonArray("orderStatuses"))) {
            if (!all.get("orderSubStatus").isJsonArray()) continue;
            for (JsonObject sub : objects(all.getAsJsonArray("orderSubStatus"))) {
                if (sub.get("orderStatus").getAsString().equals(code)) {
                    return all.getAsJsonObject("orderStatus").get("orderStatus").getAsString();
                }
            }
        }
        return null;
    }

    /** Whether a "Y-M-D" date lies in the request's window; an open end does not limit, an unknown date fails any limit. */
    private static boolean within(String date, JsonObject q, String start, String end) {
        String from = q.has(start) ? q.get(start).getAsString() : null;
        String to = q.has(end) ? q.get(end).getAsString() : null;
        if (from == null && to == null) return true;
        if (date.isEmpty()) return false;
        return (from == null || day(date) >= day(from)) && (to == null || day(date) <= day(to));
    }

    /** A date "Y-M-D", with or without a time after it, as YYYYMMDD. */
    private static int day(String ymd) {
        String[] p = ymd.split("[- ]");
        return Integer.parseInt(p[0]) * 10000 + Integer.parseInt(p[1]) * 100 + Integer.parseInt(p[2]);
    }

    /** The staff members who sit directly in an org. */
    private static JsonArray staffOf(BackendServer s, String orgId) {
        JsonArray found = new JsonArray();
        for (JsonObject staff : objects(s.data().getAsJsonArray("staff"))) {
            for (JsonObject org : objects(staff.getAsJsonArray("organizations"))) {
                if (org.get("orgId").getAsString().equals(orgId)) found.add(staff);
            }
        }
        return found;
    }

    private static Set<String> strings(JsonElement array) {
        Set<String> set = new HashSet<>();
        if (array != null && array.isJsonArray()) for (JsonElement e : array.getAsJsonArray()) set.add(e.getAsString());
        return set;
    }

    private static Iterable<JsonObject> objects(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array) list.add(e.getAsJsonObject());
        return list;
    }
}
