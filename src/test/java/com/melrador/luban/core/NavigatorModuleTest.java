package com.melrador.luban.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.melrador.db.ModuleManager;
import com.melrador.db.model.ModuleInfo;
import com.melrador.db.model.ModuleStatus;

import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.backend.BackendServer;

/** React Native's "Navigator" module hands JS the modules that the start's hot update installed. */
@Config(shadows = ReactPackagesTest.JavaOnlyArguments.class, instrumentedPackages = "com.facebook.react.bridge")
@RunWith(RobolectricTestRunner.class)
public class NavigatorModuleTest {

    @BeforeClass
    public static void backend() throws Exception {
        BackendServer.start(); // before the app's start, whose hot update asks it for the modules
    }

    private static boolean installed(String module) {
        ModuleInfo info = ModuleManager.getInstance().queryModuleInfoByName(module);
        return info != null && info.getStatus() == ModuleStatus.SUCCESS;
    }

    @Test
    public void navigatorGetResolvesWithTheModulesThatTheStartsUpdateInstalled() throws Exception {
        long end = System.currentTimeMillis() + 20_000;
        while (!(installed("decoration") && installed("saasUser")) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        ReadableMap[] resolved = new ReadableMap[1];
        new NavigatorModule(new ReactApplicationContext(RuntimeEnvironment.getApplication()))
                .get(new PromiseImpl(args -> resolved[0] = (ReadableMap) args[0], args -> fail("rejected: " + args[0])));
        Map<String, ReadableMap> modules = new HashMap<>();
        ReadableArray value = resolved[0].getArray("value");
        for (int i = 0; i < value.size(); i++) modules.put(value.getMap(i).getString("moduleName"), value.getMap(i));
        assertEquals("SUCCESS", modules.get("decoration").getString("status"));
        assertEquals(2, modules.get("decoration").getInt("versionCode"));
        assertTrue(modules.get("decoration").getString("bundlePath").endsWith("/decoration/1001/2/decoration.index.android.bundle"));
        assertEquals(3, modules.get("saasUser").getInt("versionCode"));
    }
}
