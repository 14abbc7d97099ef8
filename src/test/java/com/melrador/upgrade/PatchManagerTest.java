package com.melrador.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melrador.db.ModuleManager;
import com.melrador.db.model.ModuleInfo;
import com.melrador.db.model.ModuleStatus;
import com.melrador.luban.core.LubanManager;
import com.melrador.luban.core.options.EnvType;
import com.melrador.luban.core.options.LubanConfigOptions;
import com.melrador.upgrade.model.MessageBody;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.StubTls;
import stubs.backend.BackendServer;

/** The hot update as LubanManager.init starts it, against the backend stand-in's module releases. */
// A bare Application: the test starts the SDK itself with MainApplication's options, once the stand-in is up.
@Config(application = Application.class)
@RunWith(RobolectricTestRunner.class)
public class PatchManagerTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        // The check and the downloads run on the test thread; their results come through the main looper.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    /** Starts the hot update on its own, with the app's id and version, against the prd server. */
    private void initPatchManager() {
        Options options = new Options();
        options.setAppId("YOUR_APP_ID");
        options.setAppVersionCode(106);
        options.setPatchServerUrl(PatchConfig.PATCH_SERVER_PATH_PRD);
        PatchManager.init(app, options);
    }

    private void checkUpdate() {
        PatchManager.getInstance().checkUpdate();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startCheckInstallsNewerModuleUnderItsVersion() throws Exception {
        // The options MainApplication.initLuban gives LubanManager on prd.
        LubanConfigOptions options = new LubanConfigOptions();
        options.setAppId("YOUR_APP_ID");
        options.setAppName("SaasApp");
        options.setAppAlias("saasapp");
        options.setEnv(EnvType.PRD);
        LubanManager.init(app, options);
        shadowOf(Looper.getMainLooper()).idle();

        ModuleInfo info = ModuleManager.getInstance().queryModuleInfoByName("decoration");
        assertEquals(ModuleStatus.SUCCESS, info.getStatus());
        assertEquals(2, info.getVersionCode());
        File bundle = new File(app.getFilesDir(), "bundles/decoration/1001/2/decoration.index.android.bundle");
        assertEquals(bundle.getPath(), info.getBundlePath());
        assertTrue(new String(Files.readAllBytes(bundle.toPath()), StandardCharsets.UTF_8)
                .contains("registerComponent(\"decoration\""));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertTrue(sent.stream().anyMatch(i -> PatchManager.ACTION_BUNDLE_UPGRADE_INSTALLED.equals(i.getAction())
                && "decoration".equals(i.<MessageBody>getParcelableExtra("data").getModuleName())));
    }

    @Test
    public void nextCheckSkipsModuleAtNewestVersionAndBrokenDownloadEndsInError() throws Exception {
        initPatchManager();
        checkUpdate();
        File savedZip = new File(app.getFilesDir(), "bundles/decoration_2.zip");
        assertTrue(savedZip.delete());
        // A new release whose file is no zip (the stand-in's hosts file).
        JsonObject broken = JsonParser.parseString("{\"appId\": \"YOUR_APP_ID\", \"moduleCode\": \"1009\","
                + " \"moduleName\": \"brokenModule\", \"versionCode\": 1, \"remindMode\": 0, \"zip\": \"hosts\"}").getAsJsonObject();
        JsonArray releases = BackendServer.start().data().getAsJsonArray("hotUpdateModules");
        releases.add(broken);
        try {
            checkUpdate();
        } finally {
            releases.remove(broken);
        }

        assertFalse(savedZip.exists());
        assertEquals(ModuleStatus.SUCCESS, ModuleManager.getInstance().queryModuleInfoByName("decoration").getStatus());
        assertEquals(ModuleStatus.ERROR, ModuleManager.getInstance().queryModuleInfoByName("brokenModule").getStatus());
    }

    @Test
    public void aDownloadThatDiffersFromItsReleasesChecksumIsNotInstalled() throws Exception {
        initPatchManager();
        // Every archive arrives as the dashboard's: only the dashboard's release gives its checksum.
        byte[] dashboard = Files.readAllBytes(new File(StubTls.stubsDir(), "hotupdate/saasDashboard_1.zip").toPath());
        BackendServer backend = BackendServer.start();
        backend.route("GET", "/mobile-api/hotUpdate/download/*", r -> BackendServer.Reply.bytes("application/zip", dashboard));
        try {
            checkUpdate();
        } finally {
            backend.stop();
            BackendServer.start();
        }

        assertEquals(ModuleStatus.SUCCESS, ModuleManager.getInstance().queryModuleInfoByName("saasDashboard").getStatus());
        assertEquals(ModuleStatus.ERROR, ModuleManager.getInstance().queryModuleInfoByName("decoration").getStatus());
    }
}
