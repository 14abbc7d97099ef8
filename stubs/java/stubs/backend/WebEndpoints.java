// Stand-in: the app's web hosts and its image host, on the backend. A GET on a web host (DNA_HOST, HUODONG_HOST and
// WAP_HOST of the environments: m., huodong., wap. ...), which WebBridgeActivity opens, answers a small HTML page
// naming the asked host, path and query. A GET on img.example for a picture that the data names (a DNA's, a plan's
// or a delivery material's, not a video; asked with or without an image-style suffix such as "!original") answers a
// PNG drawn for that path. Paths with a route of their own (floor plans, contracts) keep it.
package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import stubs.backend.BackendServer.Reply;

final class WebEndpoints {

    private static final Set<String> WEB_HOSTS = Set.of("m.appco.example", "m.sit.appco-test.example",
            "huodong.appco.example", "huodong-pre.appco.example", "huodong.sit.appco-test.example",
            "wap.appco.example", "wap.sit.appco-test.example");

    private WebEndpoints() {
    }

    static void register(BackendServer s) {
        s.route("GET", "/*", r -> {
            String host = String.valueOf(r.host()).replaceFirst(":\\d+$", "");
            if (host.equals("img.example")) {
                String image = "//img.example" + r.path.replaceFirst("!.*$", "");
                synchronized (s) {
                    if (!image.matches(".*\\.(jpg|jpeg|png)") || !names(s.data(), image)) return Reply.status(404, "no such image");
                }
                return Reply.bytes("image/png", picture(r.path));
            }
            if (!WEB_HOSTS.contains(host)) return Reply.status(404, "no such endpoint: " + r.path);
            StringBuilder query = new StringBuilder();
            for (Map.Entry<String, String> e : r.query.entrySet()) {
                query.append("<li>").append(escape(e.getKey())).append(" = ").append(escape(e.getValue())).append("</li>");
            }
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(r.path) + "</title></head>"
                    + "<body><h1>" + escape(host + r.path) + "</h1><ul>" + query + "</ul></body></html>";
            return Reply.bytes("text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
        });
    }

    /** Whether a string of the data is this image's URL (any scheme). */
    private static boolean names(JsonElement e, String image) {
        if (e.isJsonPrimitive()) return e.getAsString().endsWith(image);
        if (e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) if (names(item, image)) return true;
        }
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> item : ((JsonObject) e).entrySet()) if (names(item.getValue(), image)) return true;
        }
        return false;
    }

    /** A 400×300 PNG in a colour of the path, with the path written in it. */
    private static byte[] picture(String path) throws java.io.IOException {
        BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x808080 | path.hashCode() & 0x7f7f7f));
        g.fillRect(0, 0, 400, 300);
        g.setColor(Color.BLACK);
        g.drawString(path, 20, 150);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
