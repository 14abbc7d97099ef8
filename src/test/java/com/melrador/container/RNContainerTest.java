package com.melrador.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.permissions.PermissionsModule;
import com.melrador.db.ModuleManager;
import com.melrador.db.model.ModuleInfo;
import com.melrador.db.model.ModuleStatus;
import com.melrador.simba.UserSession;
import com.melrador.upgrade.PatchManager;
import com.melrador.upgrade.model.MessageBody;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

/** The screen that shows one React Native module, opened by its route's intent. */
@RunWith(RobolectricTestRunner.class)
public class RNContainerTest {

    @BeforeClass
    public static void backend() throws Exception {
        BackendServer.start(); // before the app's start, whose hot update installs the modules
    }

    private final UserSession user = new UserSession();

    @After
    public void closeTheApp() {
        user.close();
    }

    /** Opens the module's screen as its route does, the storage permission that the screen asks for allowed before. */
    private Activity open(String module) throws Exception {
        shadowOf(user.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET);
        return user.open(new Intent(user.app, RNContainerActivity.class).putExtra("moduleName", module));
    }

    /** Waits until the start's hot update has installed the saasUser module. */
    private void saasUserInstalled() throws Exception {
        assertTrue(user.waitFor(() -> {
            ModuleInfo info = ModuleManager.getInstance().queryModuleInfoByName("saasUser");
            return info != null && info.getStatus() == ModuleStatus.SUCCESS;
        }, 20_000));
    }

    /** The broadcast with which the hot update announces this module installed, forced or not. */
    private void installed(String module, boolean force) {
        user.app.sendBroadcast(new Intent(PatchManager.ACTION_BUNDLE_UPGRADE_INSTALLED)
                .putExtra("data", new MessageBody(module, new MessageBody.Options(force))));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static long reactScreens(Activity screen) {
        return ((FragmentActivity) screen).getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof RNFragment).count();
    }

    @Test
    public void aModulesPermissionRequestGetsTheUsersAnswer() throws Exception {
        saasUserInstalled();
        Activity screen = open("saasUser");
        assertTrue(user.waitFor(() -> reactScreens(screen) == 1, 5_000));
        // The module's JS asks for the camera through React Native's permissions module, and the user allows it.
        ReactApplicationContext context = new ReactApplicationContext(user.app);
        context.onHostResume(screen);
        Object[] answer = new Object[1];
        new PermissionsModule(context).requestPermission(Manifest.permission.CAMERA,
                new PromiseImpl(args -> answer[0] = args[0], args -> fail("rejected: " + args[0])));
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        shadowOf(user.app).grantPermissions(Manifest.permission.CAMERA);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals("granted", answer[0]);
    }

    @Test
    public void aForcedUpgradeOfTheShownModuleShowsItOnce() throws Exception {
        saasUserInstalled();
        Activity screen = open("saasUser");
        assertTrue(user.waitFor(() -> reactScreens(screen) == 1, 5_000));
        installed("saasUser", true);
        assertEquals(1, reactScreens(screen));
    }

    @Test
    public void anUpgradeAfterTheStoragePermissionIsDeniedLeavesTheScreenEmpty() throws Exception {
        saasUserInstalled();
        Activity screen = user.open(new Intent(user.app, RNContainerActivity.class).putExtra("moduleName", "saasUser"));
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("未授权权限，部分功能不能使用", ShadowToast.getTextOfLatestToast());
        installed("saasUser", true);
        assertEquals(0, reactScreens(screen));
    }

    @Test
    public void aModuleNotFoundLeftWithinItsRetryShowsNothingAfter() throws Exception {
        Activity screen = open("noSuchModule");
        user.back(screen);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
