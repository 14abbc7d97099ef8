// Stand-in: an order's detail and documents (AladdinStore aladdin-csc/simba/customer/...), over the
// seeded "orders" of stubs/backend-data.json. queryCustomerOrder answers one order with its
// intention level and its info group (and the rooms whose products stopped, "suspendedRooms");
// queryConfig answers the asked config lists from "intentionLevels"; maintainIntention sets an
// order's intention level in the data; queryCustomerOrderDepositAmount answers an order's deposit;
// queryContractList answers an order's contracts of "contracts" (with their number of earlier
// versions in "contractHistory") and queryContractHistoryList those earlier versions of one type.
// The documents they link to are served too: a contract's PDF (its filePath on files.example) and an
// order's floor plan (its houseLayout on img.example, asked with Glide's "!original" suffix), both
// drawn from the seeded record.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import stubs.backend.BackendServer.Reply;

final class OrderDetailEndpoints {

    private OrderDetailEndpoints() {
    }

    static void register(BackendServer s) {
        s.route("POST", OrderEndpoints.CUSTOMER + "queryCustomerOrder", r -> {
            JsonObject staff = s.session(r);
            if (staff == null) return Reply.loggedOut();
            synchronized (s) {
                JsonObject order = OrderEndpoints.order(s, String.valueOf(r.field("orderNum")));
                if (order == null) return Reply.fail("订单不存在");
                JsonObject data = new JsonObject();
                for (String key : new String[]{"orderNum", "projectName", "houseInfo", "gradeId", "intentionLevel", "intentionLevelName"}) {
                    data.add(key, order.get(key));
                }
                JsonObject customer = customer(s, order.get("customerId").getAsLong());
                data.addProperty("canChangeIntentionLevel", customer != null
                        && customer.get("ownerId").getAsString().equals(staff.getAsJsonObject("staff").get("simbaId").getAsString()));
                data.addProperty("recordCount", records(s, order.get("orderNum").getAsString()));
                JsonArray items = new JsonArray();
                item(items, "订单号", order.get("orderNum").getAsString());
                item(items, "项目", order.get("projectName").getAsString());
                item(items, "房屋", order.get("houseInfo").getAsString());
                item(items, "订单状态", order.get("orderStatusName").getAsString());
                JsonObject group = new JsonObject();
                group.addProperty("name", "订单信息");
                group.add("itemList", items);
                group.add("suspendedRooms", order.has("suspendedRooms") ? order.get("suspendedRooms") : new JsonArray());
                JsonArray groups = new JsonArray();
                groups.add(group);
                data.add("groupList", groups);
                return Reply.ok(data);
            }
        });

        s.route("POST", OrderEndpoints.CUSTOMER + "queryConfig", r -> {
            if (s.session(r) == null) return Reply.loggedOut();
            JsonObject data = new JsonObject();
            synchronized (s) {
                for (JsonElement name : r.json().getAsJsonArray("cfgNames")) {
                    JsonArray list = new JsonArray();
                    for (JsonElement e : s.data().getAsJsonArray("intentionLevels")) {
                        if (e.getAsJsonObject().get("cfgName").getAsString().equals(name.getAsString())) list.add(e);
                    }
                    data.add(name.getAsString(), list);
                }
            }
            return Reply.ok(data);
        });

        s.route("POST", OrderEndpoints.CUSTOMER + "maintainIntention", r -> {
            if (s.session(r) == null) return Reply.loggedOut();
            synchronized (s) {
                JsonObject order = OrderEndpoints.order(s, String.valueOf(r.field("orderNum")));
                if (order == null) return Reply.fail("订单不存在");
                for (JsonElement e : s.data().getAsJsonArray("intentionLevels")) {
                    JsonObject level = e.getAsJsonObject();
                    if (level.get("cfgKey").getAsString().equals(r.field("intentionLevel"))) {
                        order.add("intentionLevel", level.get("cfgKey"));
                        order.add("intentionLevelName", level.get("cfgValue"));
                        return Reply.ok(null);
                    }
                }
                return Reply.fail("意向等级不存在");
            }
        });

        s.route("POST", OrderEndpoints.CUSTOMER + "queryCustomerOrderDepositAmount", r -> {
            if (s.session(r) == null) return Reply.loggedOut();
            synchronized (s) {
                JsonObject order = OrderEndpoints.order(s, String.valueOf(r.field("orderNo")));
                if (order == null) return Reply.fail("订单不存在");
                JsonObject data = new JsonObject();
                data.add("depositAmount", order.get("depositAmount"));
                return Reply.ok(data);
            }
        });

        s.route("POST", OrderEndpoints.CUSTOMER + "queryContractList", r -> {
            if (s.session(r) == null) return Reply.loggedOut();
            JsonArray list = new JsonArray();
            synchronized (s) {
                for (JsonElement e : s.data().getAsJsonArray("contracts")) {
                    JsonObject contract = e.getAsJsonObject();
                    if (!contract.get("orderNum").getAsString().equals(r.field("orderNum"))) continue;
                    JsonObject row = contract.deepCopy();
                    row.addProperty("changeCount", history(s, r.field("orderNum"), contract.get("type").getAsString()).size());
                    list.add(row);
                }
            }
            return Reply.ok(list);
        });

        s.route("POST", OrderEndpoints.CUSTOMER + "queryContractHistoryList", r -> {
            if (s.session(r) == null) return Reply.loggedOut();
            synchronized (s) {
                return Reply.ok(history(s, r.field("orderNum"), r.field("type")));
            }
        });

        s.route("GET", "/contracts/*", r -> {
            synchronized (s) {
                for (String key : new String[]{"contracts", "contractHistory"}) {
                    for (JsonElement e : s.data().getAsJsonArray(key)) {
                        JsonObject contract = e.getAsJsonObject();
                        if (contract.get("filePath").getAsString().endsWith(r.path)) return Reply.bytes("application/pdf", pdf(contract));
                    }
                }
            }
            return Reply.status(404, "no such contract");
        });

        s.route("GET", "/floorplans/*", r -> {
            String path = r.path.replace("!original", "");
            synchronized (s) {
                for (JsonElement e : s.data().getAsJsonArray("orders")) {
                    JsonObject order = e.getAsJsonObject();
                    if (order.get("houseLayout").getAsString().endsWith(path)) return Reply.bytes("image/png", floorPlan(order));
                }
            }
            return Reply.status(404, "no such floor plan");
        });
    }

    /** A one-page PDF naming the contract's order, type and version. */
    static byte[] pdf(JsonObject contract) {
        String text = contract.get("orderNum").getAsString() + " type " + contract.get("type").getAsString() + " " + contract.get("version").getAsString();
        String stream = "BT /F1 18 Tf 40 760 Td (" + text + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", out.length()));
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = out.length();
        out.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** A floor plan as a PNG: the outline of the order's house with its order number in it. */
    static byte[] floorPlan(JsonObject order) throws java.io.IOException {
        BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 400, 300);
        g.setColor(Color.DARK_GRAY);
        g.drawRect(10, 10, 380, 280);
        g.drawString(order.get("orderNum").getAsString(), 30, 40);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /** The earlier versions of an order's contract of this type. */
    private static JsonArray history(BackendServer s, String orderNum, String type) {
        JsonArray found = new JsonArray();
        for (JsonElement e : s.data().getAsJsonArray("contractHistory")) {
            JsonObject h = e.getAsJsonObject();
            if (h.get("orderNum").getAsString().equals(orderNum) && h.get("type").getAsString().equals(type)) found.add(h);
        }
        return found;
    }

    private static JsonObject customer(BackendServer s, long customerId) {
        for (JsonElement e : s.data().getAsJsonArray("customers")) {
            if (e.getAsJsonObject().get("customerId").getAsLong() == customerId) return e.getAsJsonObject();
        }
        return null;
    }

    /** The follow-up records of the order, where the data holds "records" (each naming its order by orderId). */
    private static int records(BackendServer s, String orderNum) {
        int count = 0;
        if (!s.data().has("records")) return count;
        for (JsonElement e : s.data().getAsJsonArray("records")) {
            JsonElement id = e.getAsJsonObject().get("orderId");
            if (id != null && id.getAsString().equals(orderNum)) count++;
        }
        return count;
    }

    private static void item(JsonArray items, String key, String value) {
        JsonObject item = new JsonObject();
        item.addProperty("key", key);
        item.addProperty("value", value);
        items.add(item);
    }
}
