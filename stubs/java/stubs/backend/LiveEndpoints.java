// Stand-in: the backend's live rooms (AladdinStore aladdin-csc/live/...) and the staff's annual
// bill (SimbaUserStore simba-user/sysnotice/queryAnnualBill). The seeded "designers" carry their
// solutions per customer (customerUserId); queryDesignerList answers a customer's own solution
// designers and the other designers. xiaoAiLogin gives the signed-in staff a TIM user and signature;
// getLiveRoomNum opens the next room number for a customer in "liveRooms", createLive records its
// start and designers there and sends the live-room card (room number and name) over IM to the customer
// and the staff member, kept in their chat's history; queryMyLiveRecord pages the staff's started rooms, newest first.
// queryAnnualBill sums up the signed-in staff's "customerMessages" (firsts, busiest day, latest and
// quickest reply, most talked-to customer, words sent and their rank among the staff).
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubs.backend.BackendServer.Reply;
import stubs.im.ImServer;

final class LiveEndpoints {

    private static final String LIVE = BackendServer.GW + "aladdin-csc/live/";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");

    private LiveEndpoints() {
    }

    static void register(BackendServer s) {
        s.route("POST", LIVE + "queryDesignerList", r -> {
            if (s.session(r) == null) return Reply.loggedOut();
            String customer = r.field("customerUserId");
            JsonArray own = new JsonArray(), inner = new JsonArray();
            synchronized (s) {
                for (JsonElement e : s.data().getAsJsonArray("designers")) {
                    JsonObject designer = e.getAsJsonObject().deepCopy();
                    JsonArray names = new JsonArray();
                    for (JsonElement solution : designer.remove("solutions").getAsJsonArray()) {
                        if (solution.getAsJsonObject().get("customerUserId").getAsString().equals(customer)) names.add(solution.getAsJsonObject().get("name"));
                    }
                    designer.add("solutionNames", names);
                    (names.size() > 0 ? own : inner).add(designer);
                }
            }
            JsonObject data = new JsonObject();
            data.add("userSolutionDesigners", own);
            data.add("innerDesigners", inner);
            return Reply.ok(data);
        });

        s.route("POST", LIVE + "xiaoAiLogin", r -> {
            JsonObject session = s.session(r);
            if (session == null) return Reply.loggedOut();
            String userId = session.getAsJsonObject("staff").get("simbaId").getAsString();
            JsonObject data = new JsonObject();
            data.addProperty("userId", userId);
            data.addProperty("userSign", Base64.getEncoder().encodeToString(("tim:" + userId).getBytes(StandardCharsets.UTF_8)));
            return Reply.ok(data);
        });

        s.route("POST", LIVE + "getLiveRoomNum", r -> {
            JsonObject session = s.session(r);
            if (session == null) return Reply.loggedOut();
            synchronized (s) {
                JsonObject customer = customer(s, r.field("customerUserId"));
                if (customer == null) return Reply.fail("客户不存在");
                JsonArray rooms = s.data().getAsJsonArray("liveRooms");
                int next = 610001;
                for (JsonElement e : rooms) next = Math.max(next, e.getAsJsonObject().get("liveRoomNum").getAsInt() + 1);
                JsonObject room = new JsonObject();
                room.addProperty("liveRoomNum", next);
                room.addProperty("liveRoomName", customer.get("displayName").getAsString() + "的直播间");
                room.add("customerUserId", customer.get("userId"));
                room.add("createUserId", session.getAsJsonObject("staff").get("simbaId"));
                rooms.add(room);
                JsonObject data = new JsonObject();
                data.add("liveRoomNum", room.get("liveRoomNum"));
                data.add("liveRoomName", room.get("liveRoomName"));
                data.add("customerUserName", customer.get("displayName"));
                data.addProperty("createTimeValue", System.currentTimeMillis());
                return Reply.ok(data);
            }
        });

        s.route("POST", LIVE + "createLive", r -> {
            JsonObject session = s.session(r);
            if (session == null) return Reply.loggedOut();
            JsonObject q = r.json();
            JsonObject staff = session.getAsJsonObject("staff"), card = new JsonObject(), extras = new JsonObject();
            synchronized (s) {
                JsonObject room = room(s, q.get("liveRoomNum").getAsString());
                if (room == null || !room.get("createUserId").equals(staff.get("simbaId"))) return Reply.fail("直播间不存在");
                room.addProperty("createTime", TIME.format(Instant.ofEpochMilli(q.get("createTime").getAsLong()).atZone(ZONE)));
                room.add("designerIds", q.has("designerIds") && !q.get("designerIds").isJsonNull() ? q.get("designerIds") : new JsonArray());
                // The live-room card (a route link of type "live") in the staff member's chat with the customer.
                String customer = customer(s, room.get("customerUserId").getAsString()).get("simbaId").getAsString();
                JsonObject chat = ChatEndpoints.session(s, staff.get("simbaId").getAsString(), customer);
                extras.addProperty("type", "live");
                extras.addProperty("liveRoomNum", room.get("liveRoomNum").getAsString());
                extras.add("liveRoomName", room.get("liveRoomName"));
                extras.add("fileName", room.get("liveRoomName"));
                extras.addProperty("description", staff.get("userNameZh").getAsString() + "邀请您进入直播间");
                MessageEndpoints.stamp(card, staff.get("simbaId").getAsString(), customer);
                card.add("sessionId", chat.get("id"));
                card.addProperty("msgType", 49);
                card.addProperty("appMsgType", 8);
                card.add("chatType", chat.get("sessionType"));
                card.add("extras", extras);
                s.data().getAsJsonArray("chatMessages").add(card);
            }
            ImServer.push(card.get("to").getAsString(), card);
            ImServer.push(card.get("from").getAsString(), card);
            return Reply.ok(null);
        });

        s.route("POST", LIVE + "queryMyLiveRecord", r -> {
            JsonObject session = s.session(r);
            if (session == null) return Reply.loggedOut();
            JsonObject q = r.json();
            int pageNo = q.get("pageNo").getAsInt(), pageSize = q.get("pageSize").getAsInt();
            List<JsonObject> mine = new ArrayList<>();
            synchronized (s) {
                for (JsonElement e : s.data().getAsJsonArray("liveRooms")) {
                    JsonObject room = e.getAsJsonObject();
                    if (room.has("createTime") && room.get("createUserId").equals(session.getAsJsonObject("staff").get("simbaId"))) mine.add(room);
                }
                mine.sort((a, b) -> b.get("createTime").getAsString().compareTo(a.get("createTime").getAsString()));
                JsonArray list = new JsonArray();
                for (JsonObject room : mine.subList(Math.min(mine.size(), (pageNo - 1) * pageSize), Math.min(mine.size(), pageNo * pageSize))) {
                    JsonObject row = new JsonObject();
                    JsonObject customer = customer(s, room.get("customerUserId").getAsString());
                    row.add("liveRoomNum", room.get("liveRoomNum"));
                    row.add("createTime", room.get("createTime"));
                    row.add("createUserId", room.get("createUserId"));
                    row.add("customerUserId", room.get("customerUserId"));
                    row.add("customerUserName", customer.get("displayName"));
                    row.add("orderStatus", customer.get("orderStatus"));
                    row.add("designerIds", room.get("designerIds"));
                    row.add("replayVideoId", room.get("replayVideoId"));
                    row.addProperty("liveDuration", room.has("endTime") ? duration(room) : "直播中");
                    list.add(row);
                }
                JsonObject page = new JsonObject();
                page.add("list", list);
                page.addProperty("total", mine.size());
                return Reply.ok(page);
            }
        });

        s.route("POST", BackendServer.GW + "simba-user/sysnotice/queryAnnualBill", r -> {
            JsonObject session = s.session(r);
            if (session == null) return Reply.loggedOut();
            String staff = session.getAsJsonObject("staff").get("simbaId").getAsString();
            JsonArray bills = new JsonArray();
            synchronized (s) {
                JsonObject bill = bill(s, staff);
                if (bill != null) bills.add(bill);
            }
            return Reply.ok(bills);
        });
    }

    /** The staff member's bill from their customer messages, or null when they have none. */
    private static JsonObject bill(BackendServer s, String staff) {
        List<JsonObject> messages = new ArrayList<>();
        Map<String, Integer> words = new HashMap<>(), count = new HashMap<>(), chars = new HashMap<>();
        Map<String, Integer> sentPerDay = new HashMap<>();
        Map<String, Set<String>> customersPerDay = new HashMap<>();
        Map<String, LocalDateTime> waiting = new HashMap<>();
        long quickest = Long.MAX_VALUE;
        JsonObject latest = null;
        for (JsonElement e : s.data().getAsJsonArray("customerMessages")) {
            JsonObject m = e.getAsJsonObject();
            String from = m.get("staff").getAsString(), customer = m.get("customer").getAsString();
            int length = m.get("content").getAsString().codePointCount(0, m.get("content").getAsString().length());
            if (m.get("fromStaff").getAsBoolean()) words.merge(from, length, Integer::sum);
            if (!from.equals(staff)) continue;
            messages.add(m);
            LocalDateTime time = LocalDateTime.parse(m.get("time").getAsString(), TIME);
            String day = time.toLocalDate().toString();
            count.merge(customer, 1, Integer::sum);
            chars.merge(customer, length, Integer::sum);
            customersPerDay.computeIfAbsent(day, d -> new HashSet<>()).add(customer);
            if (!m.get("fromStaff").getAsBoolean()) {
                waiting.putIfAbsent(customer, time);
                continue;
            }
            sentPerDay.merge(day, 1, Integer::sum);
            LocalDateTime asked = waiting.remove(customer);
            if (asked != null) quickest = Math.min(quickest, Duration.between(asked, time).getSeconds());
            if (latest == null || time.toLocalTime().isAfter(LocalDateTime.parse(latest.get("time").getAsString(), TIME).toLocalTime())) latest = m;
        }
        if (messages.isEmpty()) return null;
        JsonObject bill = new JsonObject();
        JsonObject first = customerBySimbaId(s, messages.get(0).get("customer").getAsString());
        bill.add("firstCICustomerName", first.get("displayName"));
        bill.add("firstCIBuildingName", first.get("displayProjectName"));
        bill.add("firstCIHeadimg", first.get("headImg"));
        String most = null;
        for (String c : count.keySet()) if (most == null || count.get(c) > count.get(most)) most = c;
        JsonObject mostCustomer = customerBySimbaId(s, most);
        bill.add("mostChatMsgCustomerName", mostCustomer.get("displayName"));
        bill.add("mostChatMsgBuildingName", mostCustomer.get("displayProjectName"));
        bill.add("mostChatMsgHeadimg", mostCustomer.get("headImg"));
        bill.addProperty("mostChatMsgMessageNo", count.get(most));
        bill.addProperty("mostChatMsgWordNo", chars.get(most));
        String busy = null;
        for (String d : sentPerDay.keySet()) if (busy == null || sentPerDay.get(d) > sentPerDay.get(busy)) busy = d;
        if (busy != null) {
            bill.addProperty("busyMonth", Integer.parseInt(busy.substring(5, 7)));
            bill.addProperty("busyDay", Integer.parseInt(busy.substring(8, 10)));
            bill.addProperty("busyMessageNo", sentPerDay.get(busy));
            bill.addProperty("busyCustomerNo", customersPerDay.get(busy).size());
        }
        if (latest != null) {
            LocalDateTime t = LocalDateTime.parse(latest.get("time").getAsString(), TIME);
            JsonObject c = customerBySimbaId(s, latest.get("customer").getAsString());
            bill.addProperty("latestReplyMonth", t.getMonthValue());
            bill.addProperty("latestReplyDay", t.getDayOfMonth());
            bill.addProperty("latestReplyHour", t.getHour());
            bill.addProperty("latestReplyMinute", t.getMinute());
            bill.addProperty("latestReplySecond", t.getSecond());
            bill.add("latestReplyCustName", c.get("displayName"));
            bill.add("latestReplyBuildingName", c.get("displayProjectName"));
            bill.add("latestReplyHeadimg", c.get("headImg"));
        }
        if (quickest != Long.MAX_VALUE) bill.addProperty("quickestReplyTime", quickest);
        int total = words.getOrDefault(staff, 0), rank = 1;
        for (int w : words.values()) if (w > total) rank++;
        bill.addProperty("wordTotalNo", total);
        bill.addProperty("rankNo", rank);
        // The year's top writer draws the red packet.
        bill.addProperty("luckyFlag", rank == 1 ? 1 : 0);
        return bill;
    }

    private static String duration(JsonObject room) {
        Duration d = Duration.between(LocalDateTime.parse(room.get("createTime").getAsString(), TIME),
                LocalDateTime.parse(room.get("endTime").getAsString(), TIME));
        return d.toMinutes() + "分" + d.getSeconds() % 60 + "秒";
    }

    private static JsonObject room(BackendServer s, String liveRoomNum) {
        for (JsonElement e : s.data().getAsJsonArray("liveRooms")) {
            if (e.getAsJsonObject().get("liveRoomNum").getAsString().equals(liveRoomNum)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The seeded customer of that userId, or null. */
    private static JsonObject customer(BackendServer s, String userId) {
        for (JsonElement e : s.data().getAsJsonArray("customers")) {
            if (e.getAsJsonObject().get("userId").getAsString().equals(userId)) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject customerBySimbaId(BackendServer s, String simbaId) {
        for (JsonElement e : s.data().getAsJsonArray("customers")) {
            if (e.getAsJsonObject().get("simbaId").getAsString().equals(simbaId)) return e.getAsJsonObject();
        }
        return null;
    }
}
