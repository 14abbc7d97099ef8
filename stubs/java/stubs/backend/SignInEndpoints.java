// Stand-in: sign-in of the backend (BetaStore, HtpStore.changeTenant, SimbaUserStore.queryTenants and
// myInfo). A plain stand-in, not a sign-in service: it accepts the seeded staff of
// stubs/backend-data.json by account or mobile with their password, or with the SMS code it last
// "sent" (printed on standard output), and opens a session whose token the other endpoints read.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stubs.backend.BackendServer.Reply;
import stubs.backend.BackendServer.Request;

final class SignInEndpoints {

    private static final SecureRandom RANDOM = new SecureRandom();

    private SignInEndpoints() {
    }

    static void register(BackendServer s) {
        Map<String, String> smsCodes = new ConcurrentHashMap<>();

        s.route("POST", BackendServer.GW + "htp-act-cerf/verification/sendSmsCode", r -> {
            String mobile = r.field("mobile");
            if (staff(s, "mobile", mobile) == null) return Reply.fail("该手机号未开通账号");
            String code = String.format("%06d", RANDOM.nextInt(1_000_000));
            smsCodes.put(mobile, code);
            System.out.println("backend stand-in: SMS code for " + mobile + " is " + code);
            return Reply.response(1, "验证码已发送", null);
        });

        s.route("POST", BackendServer.GW + "htp-act-cerf/front/login/platformLogin", r -> {
            String account = r.field("account");
            JsonObject staff = staff(s, "account", account);
            if (staff == null) staff = staff(s, "mobile", account);
            if (staff == null) return Reply.fail("账号不存在");
            if ("2".equals(r.field("loginType"))) {
                String sms = r.field("smsCode");
                if (sms == null || !sms.equals(smsCodes.remove(staff.get("mobile").getAsString()))) {
                    return Reply.fail("验证码错误");
                }
            } else if (!staff.get("password").getAsString().equals(r.field("password"))) {
                return Reply.fail("账号或密码错误");
            }
            return login(s, staff, firstTenant(staff));
        });

        s.route("POST", BackendServer.GW + "simba-user/login/faceLogin", r -> {
            String face = r.field("faceImageBase64");
            if (face == null || face.isEmpty()) return Reply.fail("未检测到人脸");
            for (JsonElement e : s.data().getAsJsonArray("staff")) {
                JsonObject staff = e.getAsJsonObject();
                if (staff.get("faceLogin").getAsBoolean()) return login(s, staff, firstTenant(staff));
            }
            return Reply.fail("人脸未注册");
        });

        s.route("POST", BackendServer.GW + "htp-act-cerf/front/login/loginOut", r -> {
            String token = r.field("token");
            if (token == null || s.sessions.remove(token) == null) return Reply.loggedOut();
            return Reply.ok(null);
        });

        s.route("POST", BackendServer.GW + "htp-act-cerf/front/login/changeTenant", r -> {
            String token = r.field("token");
            JsonObject session = token == null ? null : s.sessions.get(token);
            if (session == null) return Reply.loggedOut();
            JsonObject staff = session.getAsJsonObject("staff");
            String tenantId = r.field("tenantId");
            if (!staff.getAsJsonArray("tenantIds").contains(new JsonPrimitive(String.valueOf(tenantId)))) {
                return Reply.fail("无该商户权限");
            }
            s.sessions.remove(token);
            return login(s, staff, tenantId);
        });

        s.route("POST", BackendServer.GW + "simba-user/tenant/queryTenants", r -> {
            JsonObject session = s.session(r);
            if (session == null) return Reply.loggedOut();
            JsonArray tenants = new JsonArray();
            for (JsonElement id : session.getAsJsonObject("staff").getAsJsonArray("tenantIds")) {
                tenants.add(tenant(s, id.getAsString()));
            }
            return Reply.ok(tenants);
        });

        s.route("POST", BackendServer.GW + "simba-user/generalInfo/myInfo", r -> {
            JsonObject session = s.session(r);
            if (session == null) return Reply.loggedOut();
            JsonObject staff = session.getAsJsonObject("staff");
            JsonObject info = new JsonObject();
            info.add("active", staff.get("active"));
            info.add("organizations", staff.get("organizations"));
            info.add("mobile", staff.get("mobile"));
            info.add("position", staff.get("position"));
            info.add("simbaId", staff.get("simbaId"));
            info.addProperty("userId", staff.get("userId").getAsInt());
            info.add("userName", staff.get("userName"));
            info.add("userNameZh", staff.get("userNameZh"));
            return Reply.ok(info);
        });
    }

    private static Reply login(BackendServer s, JsonObject staff, String tenantId) {
        JsonObject login = new JsonObject();
        login.addProperty("token", s.openSession(staff, tenantId));
        login.add("userId", staff.get("userId"));
        login.add("userName", staff.get("userName"));
        login.add("headimg", staff.get("headimg"));
        login.add("mobile", staff.get("mobile"));
        login.add("tenant", tenant(s, tenantId));
        return Reply.ok(login);
    }

    /** The seeded staff member whose field has this value, or null. */
    static JsonObject staff(BackendServer s, String field, String value) {
        if (value == null) return null;
        for (JsonElement e : s.data().getAsJsonArray("staff")) {
            if (value.equals(e.getAsJsonObject().get(field).getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    private static String firstTenant(JsonObject staff) {
        return staff.getAsJsonArray("tenantIds").get(0).getAsString();
    }

    private static JsonObject tenant(BackendServer s, String tenantId) {
        for (JsonElement e : s.data().getAsJsonArray("tenants")) {
            if (tenantId.equals(e.getAsJsonObject().get("tenantId").getAsString())) return e.getAsJsonObject();
        }
        return null;
    }
}
