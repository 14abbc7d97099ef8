package com.melrador.sdk.android.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melrador.sdk.android.analytics.db.AnalyticsDaoManager;
import com.melrador.sdk.android.analytics.entity.PropertyBinder;
import com.melrador.sdk.android.analytics.thread.ThreadUtil;
import com.melrador.sdk.android.analytics.utils.UploadExecutor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.backend.BackendServer;

/**
 * Events recorded through AnalyticsManager wait in the local database until UploadExecutor's
 * periodic upload hands them to the collector stand-in.
 */
// A bare Application: the test starts the SDK itself with MainApplication's options, once the stand-in is up.
@Config(application = Application.class)
@RunWith(RobolectricTestRunner.class)
public class AnalyticsUploadTest {

    private BackendServer backend;
    private AnalyticsDaoManager dao;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start();
        Application app = RuntimeEnvironment.getApplication();
        AnalyticsConfigOptions options = new AnalyticsConfigOptions();
        options.setAppId("saas-app");
        AnalyticsManager manager = AnalyticsManager.init(app, options);
        manager.registerSuperProperties(Collections.singletonMap("AppName", "艾舒客App"));
        manager.setPropertyProvider(() -> PropertyBinder.ExtraProperty.getProperties("", "", "", "u-7", "token-7"));
        dao = AnalyticsDaoManager.getInstance(app);
    }

    @Test
    public void recordedEventsAreUploadedInOneBatchThenDeleted() throws Exception {
        AnalyticsManager.getInstance().trackPageEvent("首页-消息", "action_start_chat", "打开聊天会话", tenant("t-1"));
        AnalyticsManager.getInstance().trackPageEvent("组织架构", "action_contact_colleague", "进入同事详情", tenant("t-1"));
        flushIO();
        assertEquals(2, dao.queryEventMessage(null, null).size());

        UploadExecutor.getUploadExecutor(RuntimeEnvironment.getApplication()).executeUploadEvent();

        List<JsonObject> batches = periodicBatchesOf(dao.getUuid());
        assertEquals(1, batches.size());
        assertEquals("saas-app", batches.get(0).get("appId").getAsString());
        JsonArray infos = batches.get(0).getAsJsonArray("statisticsInfos");
        assertEquals(2, infos.size());
        JsonObject first = infos.get(0).getAsJsonObject();
        JsonObject action = first.getAsJsonObject("actionInfo");
        assertEquals("首页-消息", action.get("pageName").getAsString());
        assertEquals("打开聊天会话", action.get("actionName").getAsString());
        JsonObject values = JsonParser.parseString(action.get("actionValue").getAsString()).getAsJsonObject();
        assertEquals("t-1", values.get("tenantId").getAsString());
        assertEquals("艾舒客App", values.get("AppName").getAsString());
        assertEquals("u-7", first.getAsJsonObject("userInfo").get("userId").getAsString());
        assertEquals("进入同事详情", infos.get(1).getAsJsonObject().getAsJsonObject("actionInfo").get("actionName").getAsString());
        assertTrue(dao.queryEventMessage(null, null).isEmpty());
    }

    @Test
    public void aFailedUploadKeepsTheEvents() throws Exception {
        AnalyticsManager.getInstance().trackPageEvent("首页-消息", "action_start_chat", "打开聊天会话", tenant("t-1"));
        flushIO();
        backend.stop();
        try {
            UploadExecutor.getUploadExecutor(RuntimeEnvironment.getApplication()).executeUploadEvent();
        } finally {
            backend = BackendServer.start();
        }
        assertEquals(1, dao.queryEventMessage(null, null).size());
    }

    private static Map<String, Object> tenant(String tenantId) {
        Map<String, Object> map = new HashMap<>();
        map.put("tenantId", tenantId);
        return map;
    }

    /** Waits for the SDK's background thread, twice so that work its tasks queue finishes too. */
    private static void flushIO() throws Exception {
        ThreadUtil.getIO().submit(() -> { }).get();
        ThreadUtil.getIO().submit(() -> { }).get();
    }

    private List<JsonObject> periodicBatchesOf(String sessionId) {
        List<JsonObject> list = new ArrayList<>();
        JsonArray all = backend.data().getAsJsonArray("collectorBatches");
        for (JsonElement e : all == null ? new JsonArray() : all) {
            JsonObject batch = e.getAsJsonObject();
            if (sessionId.equals(batch.get("sessionId").getAsString()) && "0".equals(batch.get("uploadType").getAsString())) {
                list.add(batch);
            }
        }
        return list;
    }
}
