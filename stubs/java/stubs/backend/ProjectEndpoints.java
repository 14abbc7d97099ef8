// Stand-in: the backend's projects (buildings) with customer stats (SimbaUserStore
// addressBook/queryBuildingSatistics). The "buildings" of stubs/backend-data.json name each project;
// its counts come from the signed-in staff member's "customers" whose displayProjectName is the
// building's name, and from those customers' "orders".
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubs.backend.BackendServer.Reply;

final class ProjectEndpoints {

    private ProjectEndpoints() {
    }

    static void register(BackendServer s) {
        s.route("POST", BackendServer.GW + "simba-user/addressBook/queryBuildingSatistics", r -> {
            JsonObject session = s.session(r);
            if (session == null) return Reply.loggedOut();
            String owner = session.getAsJsonObject("staff").get("simbaId").getAsString();
            JsonArray found = new JsonArray();
            for (JsonElement b : s.data().getAsJsonArray("buildings")) {
                JsonObject building = b.getAsJsonObject();
                int customers = 0;
                int orders = 0;
                for (JsonElement e : s.data().getAsJsonArray("customers")) {
                    JsonObject c = e.getAsJsonObject();
                    if (!c.get("ownerId").getAsString().equals(owner)
                            || !c.get("displayProjectName").getAsString().equals(building.get("buildingName").getAsString())) continue;
                    customers++;
                    orders += OrderEndpoints.orders(s, c.get("customerId").getAsLong()).size();
                }
                // Only the projects that hold customers of this staff member.
                if (customers == 0) continue;
                JsonObject row = building.deepCopy();
                row.addProperty("customerCount", customers);
                row.addProperty("orderCount", orders);
                found.add(row);
            }
            return Reply.ok(found);
        });
    }

    /** The name of the building of that id, or null. */
    static String buildingName(BackendServer s, String buildingId) {
        for (JsonElement b : s.data().getAsJsonArray("buildings")) {
            if (b.getAsJsonObject().get("buildingId").getAsString().equals(buildingId)) {
                return b.getAsJsonObject().get("buildingName").getAsString();
            }
        }
        return null;
    }
}
