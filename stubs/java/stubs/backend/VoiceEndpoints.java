// Stand-in: speech to text of the chat's voice panel (KnowledgeStore simba-knowledge/asr/nlsAsr). It can't
// recognise speech: it knows the seeded "voiceClips" (recordings by the Base64 MD5 of their bytes, each with the
// words said in it) and answers the words of the uploaded file the request's fileUrl names when it is one of them,
// or an empty text for any other recording; a fileUrl that the file service does not hold is refused.
package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.util.Base64;

import stubs.backend.BackendServer.Reply;

final class VoiceEndpoints {

    private VoiceEndpoints() {
    }

    static void register(BackendServer s) {
        s.route("POST", BackendServer.GW + "simba-knowledge/asr/nlsAsr", r -> {
            if (s.session(r) == null) return Reply.loggedOut();
            byte[] audio = UnifyFileEndpoints.uploaded(r.field("fileUrl"));
            if (audio == null) return Reply.fail("音频文件不存在");
            String md5 = Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(audio));
            JsonObject result = new JsonObject();
            result.addProperty("text", "");
            for (JsonElement e : s.data().getAsJsonArray("voiceClips")) {
                if (e.getAsJsonObject().get("md5").getAsString().equals(md5)) result.add("text", e.getAsJsonObject().get("text"));
            }
            return Reply.ok(result);
        });
    }
}
