// Stand-in: the backlog (todo) endpoints of the backend (BacklogStore on BETA_GW_HOST). The seeded
// "todos" hold, per staff member (betaSimbaUserId) and customer, the customer's contact info and
// its todo items ({id, content, createTime, messageId, todoType, done}). customerList answers each
// customer's newest item and undone count, split into undone and done customers;
// queryCustomerDetailByPage pages the customers with their items; update and updateAll change one
// item or all of a customer's items (1 done, 2 dropped, 3 undone) in the data; addTodo adds a chat message (one of
// MessageEndpoints' messages) as an undone item of its customer, once, and sends it to the staff member over IM (0x1C).
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import stubs.backend.BackendServer.Reply;
import stubs.im.ImServer;

final class BacklogEndpoints {

    private static final String TODO = BackendServer.GW + "simba-user/todo/";

    private BacklogEndpoints() {
    }

    static void register(BackendServer s) {
        s.route("POST", TODO + "customerList", r -> {
            JsonArray undo = new JsonArray(), done = new JsonArray();
            int total = 0;
            synchronized (s) {
                for (JsonObject c : customers(s, r.field("betaSimbaUserId"))) {
                    JsonObject newest = null;
                    int undone = 0;
                    for (JsonElement e : c.getAsJsonArray("items")) {
                        JsonObject item = e.getAsJsonObject();
                        if (!item.get("done").getAsBoolean()) undone++;
                        if (newest == null || item.get("createTime").getAsString().compareTo(newest.get("createTime").getAsString()) > 0) newest = item;
                    }
                    if (newest == null) continue;
                    JsonObject row = new JsonObject();
                    row.add("baseInfo", c.get("customer"));
                    row.add("customerSimbaUserId", c.getAsJsonObject("customer").get("simbaId"));
                    row.add("content", newest.get("content"));
                    row.add("createTime", newest.get("createTime"));
                    row.add("messageId", newest.get("messageId"));
                    row.add("messageCreateTime", newest.get("createTime"));
                    row.addProperty("undoAmount", undone);
                    (undone > 0 ? undo : done).add(row);
                    total += undone;
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("undoList", undo);
            answer.add("doneList", done);
            answer.addProperty("totalUndoAmount", total);
            return Reply.ok(answer);
        });

        s.route("POST", TODO + "queryCustomerDetailByPage", r -> {
            String staff = r.field("betaSimbaUserId");
            JsonObject body = r.json();
            int pageNo = body.has("pageNo") ? body.get("pageNo").getAsInt() : 1;
            int pageSize = body.has("pageSize") ? body.get("pageSize").getAsInt() : 999;
            if (pageNo < 1 || pageSize < 1) return Reply.fail("分页参数错误");
            JsonArray list = new JsonArray();
            List<JsonObject> all;
            synchronized (s) {
                all = customers(s, staff);
                for (JsonObject c : all.subList(Math.min(all.size(), (pageNo - 1) * pageSize), Math.min(all.size(), pageNo * pageSize))) {
                    JsonObject info = new JsonObject();
                    String customer = c.getAsJsonObject("customer").get("simbaId").getAsString();
                    info.addProperty("betaSimbaUserId", staff);
                    info.addProperty("customerSimbaUserId", customer);
                    JsonArray undo = new JsonArray(), done = new JsonArray();
                    for (JsonElement e : c.getAsJsonArray("items")) {
                        JsonObject item = e.getAsJsonObject(), row = new JsonObject();
                        row.add("id", item.get("id"));
                        row.addProperty("assignRelateId", item.get("id").getAsString());
                        row.addProperty("betaSimbaUserId", staff);
                        row.addProperty("customerSimbaUserId", customer);
                        row.add("content", item.get("content"));
                        row.add("createTime", item.get("createTime"));
                        row.addProperty("createUserId", staff);
                        row.add("messageId", item.get("messageId"));
                        row.add("messageCreateTime", item.get("createTime"));
                        row.addProperty("status", item.get("done").getAsBoolean() ? 1 : 0);
                        row.add("todoType", item.get("todoType"));
                        (item.get("done").getAsBoolean() ? done : undo).add(row);
                    }
                    info.add("undoList", undo);
                    info.add("doneList", done);
                    list.add(info);
                }
            }
            JsonObject page = new JsonObject();
            page.add("list", list);
            page.addProperty("pageNo", pageNo);
            page.addProperty("totalCount", all.size());
            page.addProperty("totalPage", (all.size() + pageSize - 1) / pageSize);
            return Reply.ok(page);
        });

        s.route("POST", TODO + "update", r -> {
            String id = r.field("id");
            synchronized (s) {
                for (JsonObject c : customers(s, r.field("betaSimbaUserId"))) {
                    for (Iterator<JsonElement> it = c.getAsJsonArray("items").iterator(); it.hasNext(); ) {
                        JsonObject item = it.next().getAsJsonObject();
                        if (!item.get("id").getAsString().equals(id)) continue;
                        String type = r.field("operateType");
                        if ("2".equals(type)) it.remove();
                        else if ("1".equals(type) || "3".equals(type)) item.addProperty("done", "1".equals(type));
                        else return Reply.fail("不支持的操作");
                        return Reply.ok(null);
                    }
                }
            }
            return Reply.fail("待办不存在");
        });

        s.route("POST", TODO + "updateAll", r -> {
            String type = r.field("operateType");
            if (!"1".equals(type) && !"3".equals(type)) return Reply.fail("不支持的操作");
            synchronized (s) {
                for (JsonObject c : customers(s, r.field("betaSimbaUserId"))) {
                    if (!c.getAsJsonObject("customer").get("simbaId").getAsString().equals(r.field("customerSimbaUserId"))) continue;
                    for (JsonElement e : c.getAsJsonArray("items")) e.getAsJsonObject().addProperty("done", "1".equals(type));
                    return Reply.ok(null);
                }
            }
            return Reply.fail("客户不存在");
        });

        s.route("POST", TODO + "addTodo", r -> {
            String staff = r.field("betaSimbaUserId"), customer = r.field("customerSimbaUserId");
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
            JsonObject todo = new JsonObject(), message = new JsonObject();
            synchronized (s) {
                JsonObject m = MessageEndpoints.message(s, r.field("messageId"));
                if (m == null) return Reply.fail("消息不存在");
                JsonObject entry = null;
                for (JsonObject c : customers(s, staff)) {
                    if (c.getAsJsonObject("customer").get("simbaId").getAsString().equals(customer)) entry = c;
                }
                if (entry == null) {
                    for (JsonElement e : s.data().getAsJsonArray("customers")) {
                        JsonObject c = e.getAsJsonObject();
                        if (!c.get("simbaId").getAsString().equals(customer)) continue;
                        JsonObject info = new JsonObject();
                        for (String key : new String[]{"simbaId", "userId", "displayName", "mobile", "headImg", "orderStatus"}) info.add(key, c.get(key));
                        info.add("sessionDisplayName", c.get("displayName"));
                        entry = new JsonObject();
                        entry.addProperty("betaSimbaUserId", staff);
                        entry.add("customer", info);
                        entry.add("items", new JsonArray());
                        s.data().getAsJsonArray("todos").add(entry);
                    }
                }
                if (entry == null) return Reply.fail("客户不存在");
                long id = 9001;
                for (JsonElement c : s.data().getAsJsonArray("todos")) {
                    for (JsonElement e : c.getAsJsonObject().getAsJsonArray("items")) {
                        if (e.getAsJsonObject().get("messageId").getAsString().equals(m.get("id").getAsString())) return Reply.fail("该消息已添加待办");
                        id = Math.max(id, e.getAsJsonObject().get("id").getAsLong() + 1);
                    }
                }
                JsonObject item = new JsonObject();
                item.addProperty("id", String.valueOf(id));
                item.add("content", m.get("content"));
                item.addProperty("createTime", format.format(new Date()));
                item.add("messageId", m.get("id"));
                item.addProperty("todoType", r.json().get("todoType").getAsInt());
                item.addProperty("done", false);
                entry.getAsJsonArray("items").add(item);
                for (String key : new String[]{"id", "createTime", "messageId", "todoType"}) todo.add(key, item.get(key));
                todo.addProperty("customerSimbaUserId", customer);
                todo.addProperty("createUserId", staff);
                todo.addProperty("status", 0);
                message.add("id", m.get("id"));
                message.add("content", m.get("content"));
                message.addProperty("createTime", format.format(new Date(m.get("createTime").getAsLong())));
            }
            JsonObject added = todo.deepCopy();
            added.add("assignRelateId", todo.get("id"));
            added.add("content", message.get("content"));
            added.add("messageCreateTime", message.get("createTime"));
            ImServer.command(staff, ImServer.ADD_BACKLOG, added);
            JsonObject answer = new JsonObject();
            answer.add("message", message);
            answer.add("todo", todo);
            return Reply.ok(answer);
        });
    }

    /** The seeded todo entries of this staff member's customers. */
    private static List<JsonObject> customers(BackendServer s, String staff) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.data().getAsJsonArray("todos")) {
            if (e.getAsJsonObject().get("betaSimbaUserId").getAsString().equals(staff)) list.add(e.getAsJsonObject());
        }
        return list;
    }
}
