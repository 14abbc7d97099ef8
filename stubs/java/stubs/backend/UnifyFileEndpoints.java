// Stand-in: the file service on UNIFY_FILE (FileStore.postFile). It takes a multipart upload from a
// signed-in client, checks the part against its contentMD5, keeps the bytes in memory and answers
// the URL under which it then serves them. Files over 10 MB come by the breakpoint upload: an upload
// id (createUpload), its numbered parts (partUpload), and the query that joins them into one file.
package stubs.backend;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.backend.BackendServer.Reply;
import stubs.backend.BackendServer.Request;

final class UnifyFileEndpoints {

    private static final String VIEW = "/unifyfile/file/view/";

    /** The files taken since the server started, by uuid. */
    private static final Map<String, Part> files = new ConcurrentHashMap<>();

    private UnifyFileEndpoints() {
    }

    /** The bytes of the uploaded file served at this URL, or null. */
    static byte[] uploaded(String fileUrl) {
        Part file = fileUrl == null || !fileUrl.contains(VIEW) ? null : files.get(fileUrl.substring(fileUrl.indexOf(VIEW) + VIEW.length()));
        return file == null ? null : file.bytes;
    }

    static void register(BackendServer s) {
        files.clear();
        AtomicInteger ids = new AtomicInteger(1000);

        s.route("POST", "/unifyfile/file/upload", r -> {
            if (s.session(r) == null) {
                // The file client signs out on this code inside the data.
                JsonObject result = new JsonObject();
                result.addProperty("code", 5001);
                return Reply.response(1, "登录已失效", result);
            }
            Map<String, Part> parts = multipart(r);
            Part file = parts.get("multipartFile");
            Part md5 = parts.get("contentMD5");
            if (file == null) return Reply.fail("缺少文件");
            if (md5 == null || !md5(file.bytes).equals(new String(md5.bytes, StandardCharsets.UTF_8).trim())) {
                return Reply.fail("文件校验失败");
            }
            return stored(file, r, ids);
        });

        // Parts of each breakpoint upload, by upload id and part number.
        Map<String, Map<Integer, Part>> uploads = new ConcurrentHashMap<>();

        s.route("POST", "/unifyfile/breakpoint/createUpload", r -> {
            if (s.session(r) == null) return Reply.loggedOut();
            String uploadId = UUID.randomUUID().toString().replace("-", "");
            uploads.put(uploadId, new ConcurrentHashMap<>());
            JsonObject result = new JsonObject();
            result.addProperty("uploadId", uploadId);
            // UploadJob takes the upload id only with code 200.
            return Reply.response(200, "成功", result);
        });

        s.route("POST", "/unifyfile/breakpoint/partUpload", r -> {
            Map<Integer, Part> parts = uploads.get(r.query.get("uploadId"));
            Part part = multipart(r).get("multipartFile");
            if (parts == null || part == null) return Reply.fail("上传不存在");
            int number = Integer.parseInt(r.query.get("partNumber"));
            parts.put(number, part);
            JsonObject result = new JsonObject();
            result.addProperty("uploadId", r.query.get("uploadId"));
            result.addProperty("md5", md5(part.bytes));
            result.addProperty("partNumber", number);
            result.addProperty("partSize", part.bytes.length);
            return Reply.ok(result);
        });

        s.route("POST", "/unifyfile/breakpoint/uploadInfoQuery", r -> {
            Map<Integer, Part> parts = uploads.remove(r.json().get("uploadId").getAsString());
            if (parts == null || parts.isEmpty()) return Reply.fail("上传不存在");
            ByteArrayOutputStream joined = new ByteArrayOutputStream();
            Part file = new Part();
            for (int number = 1; number <= parts.size(); number++) {
                Part part = parts.get(number);
                if (part == null) return Reply.fail("缺少分片" + number);
                file.type = part.type;
                joined.write(part.bytes);
            }
            file.bytes = joined.toByteArray();
            return stored(file, r, ids);
        });

        // The IM log upload (LogApi, on its own host) posts to the same service under api/file/upload.
        s.route("POST", "/api/file/upload", s.handler("POST", "/unifyfile/file/upload"));

        s.route("GET", VIEW + "*", r -> {
            Part file = files.get(r.path.substring(VIEW.length()));
            if (file == null) return Reply.status(404, "no such file");
            return Reply.bytes(file.type, file.bytes);
        });
    }

    /** Keeps the file under a new uuid and answers it as FileResponse: its id and the URL it is served at. */
    private static Reply stored(Part file, Request r, AtomicInteger ids) {
        String uuid = UUID.randomUUID().toString().replace("-", "");
        files.put(uuid, file);
        JsonObject result = new JsonObject();
        result.addProperty("code", 1);
        result.addProperty("uuid", uuid);
        result.addProperty("fileId", ids.incrementAndGet());
        result.addProperty("fileUrl", "https://" + r.host() + VIEW + uuid);
        return Reply.ok(result);
    }

    /** The Base64 MD5 of these bytes, as the client's contentMD5 gives it. */
    private static String md5(byte[] bytes) throws Exception {
        return Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(bytes));
    }

    static final class Part {
        String type = "application/octet-stream";
        byte[] bytes;
    }

    /** The parts of a multipart/form-data body by their names. */
    static Map<String, Part> multipart(Request r) {
        Map<String, Part> parts = new LinkedHashMap<>();
        String contentType = r.header("Content-Type");
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) return parts;
        byte[] boundary = ("--" + contentType.substring(at + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = r.body;
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headersStart = start + boundary.length + 2;
            int next = indexOf(body, boundary, headersStart);
            if (next < 0) break;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (headersEnd < 0 || headersEnd > next) break;
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            Part part = new Part();
            String name = null;
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-type:")) part.type = line.substring(13).trim();
                int n = lower.indexOf(" name=\"");
                if (lower.startsWith("content-disposition:") && n > 0) {
                    name = line.substring(n + 7, line.indexOf('"', n + 7));
                }
            }
            int dataStart = headersEnd + 4;
            part.bytes = java.util.Arrays.copyOfRange(body, dataStart, Math.max(dataStart, next - 2));
            if (name != null) parts.put(name, part);
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
