// Stand-in: the backend's plans (AladdinStore aladdin-csc/simba/solution/...). The seeded "solutions" of
// stubs/backend-data.json each belong to an order (by orderNum) and hold their versions, oldest first, each with its
// images; "dnas" are the design-style library (a DNA chosen for an order names it in orderNums), "colorSeries" the
// colour labels of each style. queryVersionSolutionsByCustomerId groups a customer's plans by order, newest version
// in front of its older ones; queryImageList answers a version's images; queryDNAList filters the library by the
// request's style, colour, area, price, total and name, the DNAs chosen for the customer's orders apart.
// The delivery officer's tab: "deliveryMaterials" are the site photos and videos of an order (by orderNum);
// delivery/material/query-page pages those of the signed-in staff member's customers whose name or project holds the
// search text (with the project's zone of "buildings"), and the relate dialogs' queryRelatedSolution and
// queryRelatedDNA answer an order's plans (newest version) and the DNAs chosen for it.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import stubs.backend.BackendServer.Reply;

final class PlanEndpoints {

    static final String SOLUTION = BackendServer.GW + "aladdin-csc/simba/solution/";

    /** The lower bounds of the DNA filter's price (per m²) and total tabs; tab i spans bound i-1 to bound i. */
    private static final long[] PRICE = {0, 1500, 2000, 2500, 3000, Long.MAX_VALUE};
    private static final long[] TOTAL = {0, 100_000, 150_000, 200_000, 300_000, Long.MAX_VALUE};
    private static final String[] AREA = {null, "40", "90", "130"};

    private PlanEndpoints() {
    }

    static void register(BackendServer s) {
        s.route("POST", SOLUTION + "queryVersionSolutionsByCustomerId", r -> {
            if (s.session(r) == null) return Reply.loggedOut();
            long customerId = r.json().get("customerUserId").getAsLong();
            JsonArray groups = new JsonArray();
            synchronized (s) {
                for (JsonObject order : OrderEndpoints.orders(s, customerId)) {
                    JsonArray infos = new JsonArray();
                    for (JsonElement e : s.data().getAsJsonArray("solutions")) {
                        JsonObject solution = e.getAsJsonObject();
                        if (!solution.get("orderNum").equals(order.get("orderNum"))) continue;
                        JsonArray versions = solution.getAsJsonArray("versions");
                        JsonObject newest = info(solution, versions.get(versions.size() - 1).getAsJsonObject());
                        JsonArray history = new JsonArray();
                        for (int i = versions.size() - 2; i >= 0; i--) history.add(info(solution, versions.get(i).getAsJsonObject()));
                        newest.add("historyVersionList", history);
                        infos.add(newest);
                    }
                    if (infos.size() == 0) continue;
                    JsonObject group = new JsonObject();
                    group.add("orderNum", order.get("orderNum"));
                    group.add("displayProjectName", order.get("projectName"));
                    group.add("displayRoomName", order.get("houseInfo"));
                    group.add("solutionInfoList", infos);
                    groups.add(group);
                }
            }
            return Reply.ok(groups);
        });
        s.route("POST", SOLUTION + "queryImageList", r -> {
            if (s.session(r) == null) return Reply.loggedOut();
            String solutionId = r.field("solutionId");
            String versionId = r.field("solutionVersionId");
            synchronized (s) {
                for (JsonElement e : s.data().getAsJsonArray("solutions")) {
                    JsonObject solution = e.getAsJsonObject();
                    if (!solution.get("solutionId").getAsString().equals(solutionId)) continue;
                    JsonArray versions = solution.getAsJsonArray("versions");
                    JsonObject found = versions.get(versions.size() - 1).getAsJsonObject();
                    for (JsonElement v : versions) {
                        if (v.getAsJsonObject().get("solutionVersionId").getAsString().equals(versionId)) found = v.getAsJsonObject();
                    }
                    return Reply.ok(found.getAsJsonArray("images").deepCopy());
                }
            }
            return Reply.fail("方案不存在");
        });
        s.route("POST", SOLUTION + "queryColorSeriesList", r -> {
            if (s.session(r) == null) return Reply.loggedOut();
            synchronized (s) {
                return Reply.ok(s.data().getAsJsonArray("colorSeries").deepCopy());
            }
        });
        s.route("POST", SOLUTION + "queryDNAList", r -> {
            if (s.session(r) == null) return Reply.loggedOut();
            JsonObject q = r.json();
            int page = q.get("pageNo").getAsInt();
            int size = q.get("pageSize").getAsInt();
            JsonArray selected = new JsonArray();
            JsonArray other = new JsonArray();
            synchronized (s) {
                java.util.List<JsonObject> orders = OrderEndpoints.orders(s, Long.parseLong(r.field("customerId")));
                java.util.Map<String, JsonArray> chosen = new java.util.LinkedHashMap<>();
                for (JsonObject order : orders) chosen.put(order.get("orderNum").getAsString(), new JsonArray());
                for (JsonElement e : s.data().getAsJsonArray("dnas")) {
                    JsonObject dna = e.getAsJsonObject();
                    if (!matches(q, dna)) continue;
                    boolean mine = false;
                    for (JsonElement orderNum : dna.getAsJsonArray("orderNums")) {
                        JsonArray list = chosen.get(orderNum.getAsString());
                        if (list != null) {
                            list.add(dna.deepCopy());
                            mine = true;
                        }
                    }
                    if (!mine) other.add(dna.deepCopy());
                }
                for (JsonObject order : orders) {
                    JsonArray list = chosen.get(order.get("orderNum").getAsString());
                    if (page != 1 || list.size() == 0) continue;
                    JsonObject group = new JsonObject();
                    group.add("orderNum", order.get("orderNum"));
                    group.add("displayProjectName", order.get("projectName"));
                    group.add("displayRoomName", order.get("houseInfo"));
                    group.add("dnaList", list);
                    selected.add(group);
                }
            }
            JsonArray pageOfOther = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(other.size(), page * size); i++) pageOfOther.add(other.get(i));
            JsonObject data = new JsonObject();
            data.add("selectedDNAList", selected);
            data.add("otherDNAList", pageOfOther);
            return Reply.ok(data);
        });
        s.route("POST", BackendServer.GW + "aladdin-csc/delivery/material/query-page", r -> {
            JsonObject session = s.session(r);
            if (session == null) return Reply.loggedOut();
            JsonObject q = r.json();
            String text = q.has("searchText") && !q.get("searchText").isJsonNull() ? q.get("searchText").getAsString() : "";
            int page = q.get("pageNo").getAsInt();
            int size = q.get("pageSize").getAsInt();
            String owner = session.getAsJsonObject("staff").get("simbaId").getAsString();
            JsonArray found = new JsonArray();
            synchronized (s) {
                for (JsonElement c : s.data().getAsJsonArray("customers")) {
                    JsonObject customer = c.getAsJsonObject();
                    if (!customer.get("ownerId").getAsString().equals(owner)) continue;
                    String name = customer.get("displayName").getAsString();
                    for (JsonObject order : OrderEndpoints.orders(s, customer.get("customerId").getAsLong())) {
                        if (!name.contains(text) && !order.get("projectName").getAsString().contains(text)) continue;
                        for (JsonElement e : s.data().getAsJsonArray("deliveryMaterials")) {
                            if (!e.getAsJsonObject().get("orderNum").equals(order.get("orderNum"))) continue;
                            JsonObject material = e.getAsJsonObject().deepCopy();
                            material.addProperty("customerName", name);
                            material.add("buildingName", order.get("projectName"));
                            material.add("housingNum", order.get("houseInfo"));
                            for (JsonElement b : s.data().getAsJsonArray("buildings")) {
                                if (b.getAsJsonObject().get("buildingName").equals(order.get("projectName"))) material.add("zoneName", b.getAsJsonObject().get("zoneName"));
                            }
                            found.add(material);
                        }
                    }
                }
            }
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) list.add(found.get(i));
            JsonObject data = new JsonObject();
            data.add("list", list);
            return Reply.ok(data);
        });
        s.route("POST", SOLUTION + "queryRelatedSolution", r -> {
            if (s.session(r) == null) return Reply.loggedOut();
            JsonArray list = new JsonArray();
            synchronized (s) {
                for (JsonElement e : s.data().getAsJsonArray("solutions")) {
                    JsonObject solution = e.getAsJsonObject();
                    if (!solution.get("orderNum").getAsString().equals(r.field("orderNum"))) continue;
                    JsonArray versions = solution.getAsJsonArray("versions");
                    JsonObject info = info(solution, versions.get(versions.size() - 1).getAsJsonObject());
                    info.add("orderNo", solution.get("orderNum"));
                    list.add(info);
                }
            }
            return Reply.ok(list);
        });
        s.route("POST", SOLUTION + "queryRelatedDNA", r -> {
            if (s.session(r) == null) return Reply.loggedOut();
            JsonArray list = new JsonArray();
            synchronized (s) {
                for (JsonElement e : s.data().getAsJsonArray("dnas")) {
                    JsonObject dna = e.getAsJsonObject();
                    if (!dna.getAsJsonArray("orderNums").contains(new JsonPrimitive(r.field("orderNum")))) continue;
                    JsonObject info = new JsonObject();
                    for (String key : new String[]{"solutionId", "mainImg", "shortDesc", "solutionDesc", "color", "area", "dnaAmount", "dnaPrice"}) {
                        info.add(key, dna.get(key));
                    }
                    info.add("solutionName", dna.get("dnaName"));
                    info.add("solutionStyle", dna.get("dnaStyle"));
                    info.addProperty("orderNo", r.field("orderNum"));
                    list.add(info);
                }
            }
            return Reply.ok(list);
        });
    }

    /** A plan's card in one of its versions, as SolutionInfo reads it. */
    private static JsonObject info(JsonObject solution, JsonObject version) {
        JsonObject info = solution.deepCopy();
        info.remove("versions");
        for (String key : version.keySet()) {
            if (!key.equals("images")) info.add(key, version.get(key));
        }
        return info;
    }

    /** Whether a DNA passes the filter: style id, colour label ("0" or "" is every colour), area, price, total tabs and name. */
    private static boolean matches(JsonObject q, JsonObject dna) {
        int style = q.get("style").getAsInt();
        String color = q.get("color").getAsString();
        int area = q.get("area").getAsInt();
        String name = q.has("dnaName") ? q.get("dnaName").getAsString() : "";
        return (style == 0 || style == dna.get("dnaStyle").getAsInt())
                && (color.isEmpty() || color.equals("0") || color.equals(dna.get("colorLabelId").getAsString()))
                && (area == 0 || AREA[area].equals(dna.get("area").getAsString()))
                && within(PRICE, q.get("price").getAsInt(), dna.get("dnaPrice").getAsLong())
                && within(TOTAL, q.get("totalAmount").getAsInt(), dna.get("dnaAmount").getAsLong())
                && dna.get("dnaName").getAsString().contains(name);
    }

    private static boolean within(long[] bounds, int tab, long value) {
        return tab == 0 || (value >= bounds[tab - 1] && value < bounds[tab]);
    }
}
