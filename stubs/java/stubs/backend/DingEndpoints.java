// Stand-in: HtpStore's htp-act-proxy/dinguser/queryDingUserIdWithBetaId on the backend, which the approval
// notices ask before they open an approval page. The seeded "dingUserIds" of stubs/backend-data.json map each
// staff member's userId to their DingTalk user id; the answer is the one of the request's userId.
package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubs.backend.BackendServer.Reply;

final class DingEndpoints {

    private DingEndpoints() {
    }

    static void register(BackendServer s) {
        s.route("POST", BackendServer.GW + "htp-act-proxy/dinguser/queryDingUserIdWithBetaId", r -> {
            if (s.session(r) == null) return Reply.loggedOut();
            String userId = r.field("userId");
            JsonElement ding = userId == null ? null : s.data().getAsJsonObject("dingUserIds").get(userId);
            if (ding == null) return Reply.fail("未找到钉钉用户");
            JsonObject answer = new JsonObject();
            answer.add("dingUserId", ding);
            return Reply.ok(answer);
        });
    }
}
