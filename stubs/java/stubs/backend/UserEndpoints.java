// Stand-in: the backend's colleague profile (SimbaUserStore.getColleagueDetail), read by the SaaS
// build's "我" tab and the colleague detail of the contacts. It answers, for a signed-in caller, the seeded staff member of
// stubs/backend-data.json whose userId or simbaId the request names, in the InnerUserDetail form.
package stubs.backend;

import com.google.gson.JsonObject;

import stubs.backend.BackendServer.Reply;

final class UserEndpoints {

    private UserEndpoints() {
    }

    static void register(BackendServer s) {
        s.route("POST", BackendServer.GW + "simba-user/simbauser/getColleagueDetail", r -> {
            if (s.session(r) == null) return Reply.loggedOut();
            JsonObject staff = SignInEndpoints.staff(s, "userId", r.field("userId"));
            if (staff == null) staff = SignInEndpoints.staff(s, "simbaId", r.field("userId"));
            if (staff == null) staff = SignInEndpoints.staff(s, "simbaId", r.field("simbaId"));
            if (staff == null) return Reply.fail("用户不存在");
            JsonObject detail = new JsonObject();
            for (String field : new String[] {"active", "organizations", "mobile", "position", "simbaId", "userName", "userNameZh"}) {
                detail.add(field, staff.get(field));
            }
            detail.addProperty("userId", staff.get("userId").getAsInt());
            return Reply.ok(detail);
        });
    }
}
