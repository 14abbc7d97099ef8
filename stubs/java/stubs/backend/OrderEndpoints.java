// Stand-in: the backend's customer orders (AladdinStore aladdin-csc/simba/customer/...). The seeded
// "orders" of stubs/backend-data.json each belong to a customer of "customers" (by customerId);
// queryCustomer answers a customer's orders, the customer named by its customerId or its userId.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubs.backend.BackendServer.Reply;

final class OrderEndpoints {

    static final String CUSTOMER = BackendServer.GW + "aladdin-csc/simba/customer/";

    private OrderEndpoints() {
    }

    static void register(BackendServer s) {
        s.route("POST", CUSTOMER + "queryCustomer", r -> {
            if (s.session(r) == null) return Reply.loggedOut();
            JsonObject q = r.json();
            JsonObject customer = null;
            synchronized (s) {
                for (JsonElement e : s.data().getAsJsonArray("customers")) {
                    JsonObject c = e.getAsJsonObject();
                    if (matches(q, "customerId", c) || matches(q, "userId", c)) customer = c;
                }
                if (customer == null) return Reply.fail("客户不存在");
                JsonArray orders = new JsonArray();
                for (JsonObject order : orders(s, customer.get("customerId").getAsLong())) {
                    JsonObject row = order.deepCopy();
                    row.add("customerName", customer.get("displayName"));
                    orders.add(row);
                }
                JsonObject data = new JsonObject();
                data.add("customerName", customer.get("displayName"));
                data.add("orderList", orders);
                return Reply.ok(data);
            }
        });
    }

    /** The seeded orders of a customer, in the data's order. */
    static java.util.List<JsonObject> orders(BackendServer s, long customerId) {
        java.util.List<JsonObject> found = new java.util.ArrayList<>();
        for (JsonElement e : s.data().getAsJsonArray("orders")) {
            if (e.getAsJsonObject().get("customerId").getAsLong() == customerId) found.add(e.getAsJsonObject());
        }
        return found;
    }

    /** The seeded order of that number, or null. */
    static JsonObject order(BackendServer s, String orderNum) {
        for (JsonElement e : s.data().getAsJsonArray("orders")) {
            if (e.getAsJsonObject().get("orderNum").getAsString().equals(orderNum)) return e.getAsJsonObject();
        }
        return null;
    }

    private static boolean matches(JsonObject q, String key, JsonObject customer) {
        return q.has(key) && !q.get(key).isJsonNull() && q.get(key).getAsLong() == customer.get(key).getAsLong();
    }
}
