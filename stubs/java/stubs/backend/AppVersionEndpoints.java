// Stand-in: the app version check on IHOME_HOST (IHomeStore.getVersion). It answers the newest
// version in the seeded "appVersions" and whether updating from the asked version is required: an
// update is forced when a newer version than the asked one is marked "force".
package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubs.backend.BackendServer.Reply;

final class AppVersionEndpoints {

    private AppVersionEndpoints() {
    }

    static void register(BackendServer s) {
        s.route("POST", "/mobile-api/version/queryAppUpdate", r -> {
            String asked = r.field("version");
            if (asked == null) return Reply.json(answer(0, "缺少版本号", null));
            JsonObject newest = null;
            boolean force = false;
            for (JsonElement e : s.data().getAsJsonArray("appVersions")) {
                JsonObject v = e.getAsJsonObject();
                String version = v.get("version").getAsString();
                if (compare(version, asked) > 0 && v.get("force").getAsBoolean()) force = true;
                if (newest == null || compare(version, newest.get("version").getAsString()) > 0) newest = v;
            }
            JsonObject obj = new JsonObject();
            obj.add("version", newest.get("version"));
            obj.add("versionComment", newest.get("versionComment"));
            obj.add("updateContent", newest.get("updateContent"));
            obj.add("download", newest.get("download"));
            obj.addProperty("needUpdate", force);
            return Reply.json(answer(1, "成功", obj));
        });
    }

    /** The IHomeBaseResponse form {code, msg, obj}. */
    private static JsonObject answer(int code, String msg, JsonObject obj) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("obj", obj);
        return o;
    }

    /** Compares dotted version numbers part by part. */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }
}
