// Stand-in: the hot-update service of the React Native modules (HttpPatchApi on IHOME_HOST, base
// PatchConfig.PATCH_SERVER_PATH_SIT|PRD). The seeded "hotUpdateModules" are the releases of each
// module: appId, moduleCode, moduleName, versionCode, remindMode and the zip under stubs/ holding
// its bundle (first entry "<moduleCode>/bundle/", then "<moduleName>.index.android.bundle" in it).
// queryAllModuleNewVersion answers the newest release of each module of the asked app, with the
// MD5 of its zip and the URL under which the zip is then served.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

import stubs.StubTls;
import stubs.backend.BackendServer.Reply;

final class HotUpdateEndpoints {

    private static final String DOWNLOAD = "/mobile-api/hotUpdate/download/";

    private HotUpdateEndpoints() {
    }

    static void register(BackendServer s) {
        s.route("POST", "/mobile-api/hotUpdate/queryAllModuleNewVersion", r -> {
            String appId = r.field("appId");
            Map<String, JsonObject> newest = new LinkedHashMap<>();
            for (JsonElement e : s.data().getAsJsonArray("hotUpdateModules")) {
                JsonObject m = e.getAsJsonObject();
                if (!m.get("appId").getAsString().equals(appId)) continue;
                JsonObject known = newest.get(m.get("moduleCode").getAsString());
                if (known == null || m.get("versionCode").getAsInt() > known.get("versionCode").getAsInt()) {
                    newest.put(m.get("moduleCode").getAsString(), m);
                }
            }
            JsonArray modules = new JsonArray();
            for (JsonObject m : newest.values()) {
                JsonObject v = new JsonObject();
                v.add("moduleName", m.get("moduleName"));
                v.add("moduleCode", m.get("moduleCode"));
                v.addProperty("updateFlag", 1);
                v.add("remindMode", m.get("remindMode"));
                v.add("latestVersionCode", m.get("versionCode"));
                v.addProperty("fullUrl", "https://" + r.host() + DOWNLOAD + zip(m).getName());
                byte[] md5 = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(zip(m).toPath()));
                v.addProperty("bundleFileMd5", String.format("%032x", new BigInteger(1, md5)));
                modules.add(v);
            }
            JsonObject obj = new JsonObject();
            obj.add("modules", modules);
            JsonObject answer = new JsonObject();
            answer.addProperty("code", 1);
            answer.addProperty("msg", "成功");
            answer.add("obj", obj);
            return Reply.json(answer);
        });

        s.route("GET", DOWNLOAD + "*", r -> {
            for (JsonElement e : s.data().getAsJsonArray("hotUpdateModules")) {
                File zip = zip(e.getAsJsonObject());
                if (zip.getName().equals(r.path.substring(DOWNLOAD.length()))) {
                    return Reply.bytes("application/zip", Files.readAllBytes(zip.toPath()));
                }
            }
            return Reply.status(404, "no such module zip");
        });
    }

    private static File zip(JsonObject release) {
        return new File(StubTls.stubsDir(), release.get("zip").getAsString());
    }
}
