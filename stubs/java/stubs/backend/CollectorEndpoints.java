// Stand-in: the analytics collector (AnalyticsAPI.uploadCollectorData under IHOME_ANALYTICS_BASE_URL_PRD
// and _SIT of Configuration.kt). It keeps every batch it accepts, as received, in the data under
// "collectorBatches" and answers code 1; a batch without an app id or without statistics is refused
// with code 0.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubs.backend.BackendServer.Reply;

final class CollectorEndpoints {

    private CollectorEndpoints() {
    }

    static void register(BackendServer s) {
        s.route("POST", "/app-collector/collector/upload", r -> {
            JsonObject batch = r.json();
            JsonElement appId = batch.get("appId");
            JsonArray infos = batch.getAsJsonArray("statisticsInfos");
            if (appId == null || appId.getAsString().isEmpty()) return Reply.fail("缺少 appId");
            if (infos == null || infos.size() == 0) return Reply.fail("没有埋点数据");
            synchronized (s.data()) {
                if (!s.data().has("collectorBatches")) s.data().add("collectorBatches", new JsonArray());
                s.data().getAsJsonArray("collectorBatches").add(batch);
            }
            return Reply.ok(null);
        });
    }
}
