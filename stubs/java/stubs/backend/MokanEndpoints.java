// Stand-in: the Mokan camera cloud (api.morecanai.com, HttpMokanApi of MokanLiveActivity), on the backend. The seeded
// "mokanCameras" each have a serial number and the token that may use it (sent as "Bearer <token>").
// client/v1/camera/{sn}/camera-message takes a command for the camera (the "action" field, multipart or form) and
// keeps it as the camera's last action; client/v1/camera/streaming-address answers, for each asked serial number
// ("camer_serial_numbers", comma-separated) of a camera that was told "start_streaming", its stream addresses made
// from the serial number. Another token's or an unknown camera is refused.
package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import stubs.backend.BackendServer.Reply;

final class MokanEndpoints {

    private static final String CAMERA = "/client/v1/camera/";

    private MokanEndpoints() {
    }

    static void register(BackendServer s) {
        s.route("POST", CAMERA + "*", r -> {
            String[] parts = r.path.substring(CAMERA.length()).split("/");
            if (parts.length != 2 || !parts[1].equals("camera-message")) return Reply.status(404, "no such endpoint: " + r.path);
            synchronized (s) {
                JsonObject camera = camera(s, r, parts[0]);
                if (camera == null) return Reply.status(403, "{\"detail\": \"no such camera for this token\"}");
                camera.addProperty("action", field(r, "action"));
                JsonObject answer = new JsonObject();
                answer.add("serial_number", camera.get("serialNumber"));
                answer.add("action", camera.get("action"));
                return Reply.json(answer);
            }
        });

        s.route("POST", CAMERA + "streaming-address", r -> {
            JsonObject answer = new JsonObject();
            synchronized (s) {
                for (String sn : String.valueOf(field(r, "camer_serial_numbers")).split(",")) {
                    JsonObject camera = camera(s, r, sn.trim());
                    if (camera == null) return Reply.status(403, "{\"detail\": \"no such camera for this token\"}");
                    if (!camera.has("action") || !camera.get("action").getAsString().equals("start_streaming")) continue;
                    JsonObject address = new JsonObject();
                    address.addProperty("hls", "https://" + r.host() + "/live/" + sn.trim() + "/index.m3u8");
                    address.addProperty("rtmp", "rtmp://" + r.host() + "/live/" + sn.trim());
                    answer.add(sn.trim(), address);
                }
            }
            return Reply.json(answer);
        });
    }

    /** The seeded camera of this serial number if the request's token may use it, or null. */
    private static JsonObject camera(BackendServer s, BackendServer.Request r, String sn) {
        for (JsonElement e : s.data().getAsJsonArray("mokanCameras")) {
            JsonObject camera = e.getAsJsonObject();
            if (camera.get("serialNumber").getAsString().equals(sn)
                    && ("Bearer " + camera.get("token").getAsString()).equals(r.header("Authorization"))) return camera;
        }
        return null;
    }

    /** A field of a multipart or form-encoded body, or null. */
    private static String field(BackendServer.Request r, String name) throws Exception {
        if (String.valueOf(r.header("Content-Type")).startsWith("multipart/")) {
            UnifyFileEndpoints.Part part = UnifyFileEndpoints.multipart(r).get(name);
            return part == null ? null : new String(part.bytes, StandardCharsets.UTF_8);
        }
        for (String pair : new String(r.body, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), "UTF-8").equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return null;
    }
}
