// Stand-in: the backend's follow-up records (AladdinStore aladdin-csc/simba/customer/queryCategoryTree,
// getTemplateByTypeCode, saveRecord, queryLatestRecordByUserId, aladdin-csc/xiaoai/record/query; SimbaUserStore
// addressBook/getCustomerRecordTypeTree). The seeded "recordTypes" is the record-type tree (root code
// "23"), "recordTemplates" the form items of a type by its code, "records" the saved records, each of
// an order of "orders". saveRecord adds a record to them; record/query answers an order's records,
// newest first; queryLatestRecordByUserId the latest record of the customer of that userId with its
// type's name; the type tree of the address book counts, per type, the signed-in staff member's
// customers whose latest record is of that type.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import stubs.backend.BackendServer.Reply;

final class RecordEndpoints {

    private RecordEndpoints() {
    }

    static void register(BackendServer s) {
        s.route("POST", OrderEndpoints.CUSTOMER + "queryCategoryTree", r -> {
            if (s.session(r) == null) return Reply.loggedOut();
            String code = r.field("categoryCode");
            JsonObject node = find(s.data().getAsJsonObject("recordTypes"), code == null ? "23" : code);
            return node == null ? Reply.fail("分类不存在") : Reply.ok(tree(node.deepCopy()));
        });

        s.route("POST", OrderEndpoints.CUSTOMER + "getTemplateByTypeCode", r -> {
            if (s.session(r) == null) return Reply.loggedOut();
            JsonElement items = s.data().getAsJsonObject("recordTemplates").get(r.field("typeCode"));
            JsonObject data = new JsonObject();
            data.add("templateItemList", items == null ? new JsonArray() : items.deepCopy());
            return Reply.ok(data);
        });

        s.route("POST", OrderEndpoints.CUSTOMER + "saveRecord", r -> {
            JsonObject session = s.session(r);
            if (session == null) return Reply.loggedOut();
            JsonObject q = r.json();
            synchronized (s) {
                JsonObject order = OrderEndpoints.order(s, r.field("orderId") == null ? "" : r.field("orderId"));
                if (order == null) return Reply.fail("订单不存在");
                String typeCode = r.field("typeCode");
                if (typeCode == null || find(s.data().getAsJsonObject("recordTypes"), typeCode) == null) return Reply.fail("请选择记录类型");
                if (r.field("content") == null || r.field("content").isEmpty()) return Reply.fail("请输入记录内容");
                JsonArray records = s.data().getAsJsonArray("records");
                JsonObject record = new JsonObject();
                record.addProperty("id", records.size() == 0 ? 1 : records.get(records.size() - 1).getAsJsonObject().get("id").getAsInt() + 1);
                record.add("orderId", order.get("orderNum"));
                record.add("customerId", order.get("customerId"));
                record.addProperty("typeCode", typeCode);
                record.add("content", q.get("content"));
                record.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                record.add("createUserId", session.getAsJsonObject("staff").get("simbaId"));
                record.add("createUserName", session.getAsJsonObject("staff").get("userNameZh"));
                record.add("optPlatform", q.get("optPlatform"));
                record.add("pictures", q.has("pictures") ? q.get("pictures") : new JsonArray());
                JsonArray items = new JsonArray();
                JsonElement template = s.data().getAsJsonObject("recordTemplates").get(typeCode);
                for (JsonElement e : q.has("itemValueList") ? q.getAsJsonArray("itemValueList") : new JsonArray()) {
                    JsonObject value = e.getAsJsonObject();
                    for (JsonElement t : template == null ? new JsonArray() : template.getAsJsonArray()) {
                        if (!t.getAsJsonObject().get("code").equals(value.get("itemCode"))) continue;
                        JsonObject item = new JsonObject();
                        item.add("itemCode", value.get("itemCode"));
                        item.add("itemName", t.getAsJsonObject().get("name"));
                        item.add("inputType", t.getAsJsonObject().get("inputType"));
                        item.add("valueType", t.getAsJsonObject().get("valueType"));
                        item.add("inputValue", value.get("itemValue"));
                        item.add("recordId", record.get("id"));
                        items.add(item);
                    }
                }
                record.add("recordItemList", items);
                records.add(record);
                return Reply.ok(null);
            }
        });

        s.route("POST", BackendServer.GW + "aladdin-csc/xiaoai/record/query", r -> {
            if (s.session(r) == null) return Reply.loggedOut();
            JsonArray found = new JsonArray();
            synchronized (s) {
                JsonArray records = s.data().getAsJsonArray("records");
                for (int i = records.size() - 1; i >= 0; i--) {
                    JsonObject record = records.get(i).getAsJsonObject();
                    if (!record.get("orderId").getAsString().equals(r.field("orderId"))) continue;
                    JsonObject row = record.deepCopy();
                    row.add("typeName", find(s.data().getAsJsonObject("recordTypes"), record.get("typeCode").getAsString()).get("name"));
                    found.add(row);
                }
            }
            return Reply.ok(found);
        });

        s.route("POST", OrderEndpoints.CUSTOMER + "queryLatestRecordByUserId", r -> {
            if (s.session(r) == null) return Reply.loggedOut();
            synchronized (s) {
                JsonObject latest = null;
                for (JsonElement e : s.data().getAsJsonArray("customers")) {
                    JsonObject c = e.getAsJsonObject();
                    if (!c.get("userId").getAsString().equals(r.field("userId"))) continue;
                    for (JsonElement record : s.data().getAsJsonArray("records")) {
                        if (record.getAsJsonObject().get("customerId").equals(c.get("customerId"))) latest = record.getAsJsonObject().deepCopy();
                    }
                    if (latest == null) return Reply.ok(null);
                    latest.add("typeName", find(s.data().getAsJsonObject("recordTypes"), latest.get("typeCode").getAsString()).get("name"));
                    latest.add("userId", c.get("userId"));
                }
                return Reply.ok(latest);
            }
        });

        s.route("POST", BackendServer.GW + "simba-user/addressBook/getCustomerRecordTypeTree", r -> {
            JsonObject session = s.session(r);
            if (session == null) return Reply.loggedOut();
            String owner = session.getAsJsonObject("staff").get("simbaId").getAsString();
            JsonObject root = s.data().getAsJsonObject("recordTypes").deepCopy();
            synchronized (s) {
                for (JsonElement e : s.data().getAsJsonArray("customers")) {
                    JsonObject c = e.getAsJsonObject();
                    String type = c.get("ownerId").getAsString().equals(owner) ? lastRecordType(s, c.get("customerId").getAsLong()) : null;
                    if (type != null) count(root, type);
                }
            }
            return Reply.ok(tree(root));
        });
    }

    /** The type code of the customer's latest record, or null if it has none. */
    static String lastRecordType(BackendServer s, long customerId) {
        String type = null;
        for (JsonElement e : s.data().getAsJsonArray("records")) {
            if (e.getAsJsonObject().get("customerId").getAsLong() == customerId) type = e.getAsJsonObject().get("typeCode").getAsString();
        }
        return type;
    }

    /** Counts one customer on the node of that code and on each node above it; true if the code is in the subtree. */
    private static boolean count(JsonObject node, String code) {
        boolean in = node.get("code").getAsString().equals(code);
        if (node.has("children")) for (JsonElement child : node.getAsJsonArray("children")) in |= count(child.getAsJsonObject(), code);
        if (in) node.addProperty("customerCount", node.has("customerCount") ? node.get("customerCount").getAsInt() + 1 : 1);
        return in;
    }

    private static JsonObject find(JsonObject node, String code) {
        if (node.get("code").getAsString().equals(code)) return node;
        if (node.has("children")) {
            for (JsonElement child : node.getAsJsonArray("children")) {
                JsonObject found = find(child.getAsJsonObject(), code);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The CategoryTreeQueryResponse of a subtree: its root, its depth (levels below the root) and its degree. */
    private static JsonObject tree(JsonObject root) {
        JsonObject data = new JsonObject();
        data.addProperty("depth", depth(root));
        data.add("root", root);
        data.addProperty("degree", root.has("children") ? root.getAsJsonArray("children").size() : 0);
        return data;
    }

    private static int depth(JsonObject node) {
        int below = 0;
        if (node.has("children")) for (JsonElement child : node.getAsJsonArray("children")) below = Math.max(below, 1 + depth(child.getAsJsonObject()));
        return below;
    }
}
