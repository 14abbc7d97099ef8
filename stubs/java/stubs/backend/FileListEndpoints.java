// Stand-in: the backend's online files of a staff member (ChatStore simba-im/file/getFileList), which the chat's
// file picker lists. The seeded "chatFiles" each belong to a staff member (betaSimbaId); getFileList answers those of
// the request's betaSimbaId that are not deleted (delFlag 0).
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubs.backend.BackendServer.Reply;

final class FileListEndpoints {

    private FileListEndpoints() {
    }

    static void register(BackendServer s) {
        s.route("POST", BackendServer.GW + "simba-im/file/getFileList", r -> {
            if (s.session(r) == null) return Reply.loggedOut();
            String staff = r.field("betaSimbaId");
            JsonArray files = new JsonArray();
            synchronized (s) {
                for (JsonElement e : s.data().getAsJsonArray("chatFiles")) {
                    JsonObject file = e.getAsJsonObject();
                    if (file.get("betaSimbaId").getAsString().equals(staff) && file.get("delFlag").getAsInt() == 0) files.add(file);
                }
            }
            return Reply.ok(files);
        });
    }
}
